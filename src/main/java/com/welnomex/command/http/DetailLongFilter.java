/*
 * Base for filters that compare a Long session value with a threshold read from the input map
 * under filterName, leaving the comparison itself to subclasses.
 */
package com.welnomex.command.http;

import java.util.Map;

abstract class DetailLongFilter implements DetailFilter
{

  String filterName;

  DetailLongFilter( String filterName )
  {
    this.filterName = filterName;
  }

  public abstract boolean compare( Long data, Long filter );

  public boolean apply( Object data, Map inputs )
  {
    Object filter = inputs.get( filterName );

    // A missing filter entry passes every value, even null data, because it is checked first.
    if ( filter == null )
      return true;

    if ( data == null )
      return false;

    Long filterLongValue = convertToLong( filter );

    if ( filterLongValue == null ) // empty or wildcard filter value
      return true;

    return compare( (Long) data, filterLongValue );
  }

  /**
   * A Long is returned as is, other Numbers are truncated by longValue (2.9 becomes 2), an empty
   * or "*" string gives null, other strings are parsed and may throw NumberFormatException, and
   * other types throw ClassCastException.
   */
  private Long convertToLong( Object obj )
  {
    if ( obj instanceof Long )
    {
      return (Long) obj;
    }

    if ( obj instanceof java.lang.Number )
    {
      long longValue = ( (java.lang.Number) obj ).longValue();
      return new Long( longValue );
    }

    if ( obj instanceof String )
    {
      String text = (String) obj;

      if ( text.length() == 0 || text.equals( "*" ) )
        return null;

      return new Long( text );
    }

    throw new ClassCastException();
  }
}
