// Stand-in for the outside licence library's error type.
package com.macrovision.flexlm;

public class FlexlmException extends Exception
{
    public FlexlmException(String message)
    {
        super(message);
    }
}
