/*
 * Formats one identifier from the shared generator as dashed text, which is fixed at construction.
 */
package com.welnomex.common.uuid;

/**
 * A new unique identifier, written in the 8-4-4-4-12 hex form.
 */
public class UUID
{
    private final String text;

    public UUID()
    {
        UUIDGenerator generator = UUIDGenerator.getInstance();
        String hex = generator.generateHexRep(generator.generateUUID());
        // The 16 bytes give 32 hex digits, and dashes split them 8-4-4-4-12.
        text = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    public String toString()
    {
        return text;
    }
}
