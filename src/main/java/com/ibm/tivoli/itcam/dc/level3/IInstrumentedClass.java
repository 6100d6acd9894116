package com.ibm.tivoli.itcam.dc.level3;

/**
 * An instrumentation class, holding the ids of the methods it instruments.
 */
public interface IInstrumentedClass
{
}
