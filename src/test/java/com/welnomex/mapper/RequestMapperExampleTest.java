/*
 * Sends real HTTP requests to a HostExample and reads back the request it last mapped, first with
 * no mapper and then with a RequestMapperExample installed on the probe's HttpHelper.
 */
package com.welnomex.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welnomex.command.http.HostExample;
import com.welnomex.command.http.HttpHelper;
import com.welnomex.probe.ProbeUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout( 60 )
class RequestMapperExampleTest
{
  /**
   * Connect and request timeouts of ten seconds sit inside the class's 60 s limit.
   */
  private final HttpClient client = HttpClient.newBuilder().connectTimeout( Duration.ofSeconds( 10 ) ).build();

  private String map( HostExample host, String pathAndQuery ) throws Exception
  {
    HttpRequest request = HttpRequest.newBuilder( URI.create( "http://127.0.0.1:" + host.getPort() + pathAndQuery ) )
      .timeout( Duration.ofSeconds( 10 ) ).build();
    // The body is discarded; only the mapping the host records as a side effect matters.
    client.send( request, HttpResponse.BodyHandlers.discarding() );
    MappedRequest mapped = host.getLastMapped();
    // Null when the host mapped nothing; otherwise CRS and DRS joined by " / ".
    return mapped == null ? null : mapped.getCRS() + " / " + mapped.getDRS();
  }

  @Test
  void theHelperHandsRequestsOnToTheMapperInUse() throws Exception
  {
    HttpHelper helper = (HttpHelper) ProbeUtils.getHttpHelper();
    try ( HostExample host = new HostExample() )
    {
      // With no mapper in use, a request is expected to produce no mapped result.
      assertFalse( helper.isRequestMapperInUse() );
      assertNull( map( host, "/trade?action=buy" ) );

      helper.setRequestMapper( new RequestMapperExample() );
      assertEquals( "trade / buy", map( host, "/trade?action=buy" ) );
      // A map parameter is expected to take over both parts; here action=sell is ignored.
      assertEquals( "quote / quote", map( host, "/trade?map=quote&action=sell" ) );
      assertEquals( "account / updateAccount", map( host, "/app?reqname=updateAccount&appname=Trader" ) );
      assertEquals( "Trader / login", map( host, "/app?reqname=login&appname=Trader" ) );
      // Paths that have no action or appname are expected to map to the path itself, with the
      // query kept only in the first part.
      assertEquals( "/app/home?reqname=login / /app/home", map( host, "/app/home?reqname=login" ) );
      assertEquals( "/app/home / /app/home", map( host, "/app/home" ) );
    }
    finally
    {
      // Resets the mapper in finally, so later users of the same helper see none.
      helper.setRequestMapper( null );
    }
  }
}
