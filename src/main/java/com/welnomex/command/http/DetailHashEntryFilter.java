/*
 * Tests a map of attribute names to string values against a name pattern and a value pattern read
 * from the input map, passing when any one entry matches both.
 */
package com.welnomex.command.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DetailHashEntryFilter implements DetailFilter
{

  String keyFilterName;
  String valueFilterName;

  DetailHashEntryFilter( String keyFilterName,
                         String valueFilterName )
  {
    this.keyFilterName = keyFilterName;
    this.valueFilterName = valueFilterName;
  }

  /**
   * Note: equality considers all attribures pairs when the corresponding
   * "filterName" == null
   */
  public boolean apply( Object data, Map inputs )
  {
    String keyPattern = (String) inputs.get( keyFilterName );
    String valuePattern = (String) inputs.get( valueFilterName );
    // With neither pattern supplied every map passes, even an empty one; otherwise an empty map
    // fails.
    if ( keyPattern == null && valuePattern == null )
      return true;
    
    HashMap map = (HashMap) data;
    Set mapKeys = map.keySet();
    Iterator mapKeysIter = mapKeys.iterator();
    while ( mapKeysIter.hasNext() )
    {
      String key = (String) mapKeysIter.next();
      String value = (String) map.get( key );
      // Both tests must hold for the same entry, and the first such entry ends the loop.
      if ( DetailStringFilter.matches( key, keyPattern ) &&
           DetailStringFilter.matches( value, valuePattern ) )
        return true;
    }
    return false;
  }

}
