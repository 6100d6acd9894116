/*
 * Reads one value from an HTTP session for a session detail.
 */
package com.welnomex.command.http;

import javax.servlet.http.HttpSession;

interface DetailDataProvider
{
  public Object getData( HttpSession session );
}
