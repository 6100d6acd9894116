/*
 * Decides whether one session value passes criteria taken from an input map.
 */
package com.welnomex.command.http;

import java.util.Map;

interface DetailFilter
{
  public boolean apply( Object data, Map filterData );
}
