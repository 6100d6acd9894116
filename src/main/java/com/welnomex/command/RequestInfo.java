package com.welnomex.command;

/**
 * Data about one request in flight, as the HTTP helper hands it out by index.
 */
public class RequestInfo
{
}
