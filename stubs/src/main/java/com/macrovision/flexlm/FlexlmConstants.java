// Stand-in for the outside licence library's constants holder (no constant is used here).
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
