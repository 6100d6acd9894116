/*
 * Passes a long session value only when it is strictly greater than the filter value.
 */
package com.welnomex.command.http;

class DetailGreaterFilter extends DetailLongFilter
{

  DetailGreaterFilter( String filterName )
  {
    super( filterName );
  }

  public boolean compare( Long data, Long filter )
  {

    return data.compareTo( filter ) > 0;

  }

}
