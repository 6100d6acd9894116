// Stand-in for the outside toolkit's request mapper context engine: the HTTP helper only passes it on.
package com.ibm.tivoli.itcam.toolkit.ai.requestmapper.config;

public interface IRequestMapperContextEngine
{
}
