package com.welnomex.command.http;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Passes a String when it matches the pattern given under the filter name; '*' in the pattern
 * stands for any run of characters.
 */
class DetailStringFilter implements DetailFilter
{

  String filterName;

  DetailStringFilter( String filterName )
  {
    this.filterName = filterName;
  }

  public boolean apply( Object data, Map inputs )
  {
    return matches( (String) data, (String) inputs.get( filterName ) );
  }

  /**
   * An absent, empty or "*" pattern passes everything, even null; otherwise null fails.
   */
  static boolean matches( String value, String pattern )
  {
    if ( pattern == null || pattern.length() == 0 || pattern.equals( "*" ) )
      return true;
    if ( value == null )
      return false;
    String[] parts = pattern.split( "\\*", -1 );
    StringBuilder regex = new StringBuilder( Pattern.quote( parts[0] ) );
    for ( int i = 1; i < parts.length; i++ )
      regex.append( ".*" ).append( Pattern.quote( parts[i] ) );
    return value.matches( regex.toString() );
  }

}
