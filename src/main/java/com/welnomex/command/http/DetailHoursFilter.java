/*
 * Passes a millisecond timestamp that lies more than the filter's number of hours before the
 * current time.
 */
package com.welnomex.command.http;

class DetailHoursFilter extends DetailLongFilter
{

  DetailHoursFilter( String filterName )
  {
    super( filterName );
  }

  public boolean compare( Long data, Long filter )
  {

    long oldStamp = data.longValue();
    long nowStamp = System.currentTimeMillis();

    long hoursDiff = filter.longValue();
    // A filter of 2 gives 7,200,000 ms, and a timestamp exactly that old fails.
    return nowStamp - oldStamp > hoursDiff * 60 * 60 * 1000;
  }

}
