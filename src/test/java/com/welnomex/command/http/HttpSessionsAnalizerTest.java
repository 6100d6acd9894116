/*
 * Drives HostExample's servlet container with HTTP clients that each keep their own cookies and so
 * hold one session apiece. The tests check the shared HTTP helper and HttpSessionsAnalizer's three
 * functions: list sessions, list their attributes, and invalidate them. Filters cover attribute,
 * user-name pattern, size, last access and age. The helper is one object for the whole process, so
 * each test clears its active-session map. The live count is compared with a value read before the
 * requests.
 */
package com.welnomex.command.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.probe.ProbeUtils;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test fails if it runs past 60 seconds, so a hung server or client cannot stall the build.
 */
@Timeout( 60 )
class HttpSessionsAnalizerTest
{
  private HostExample host;
  private final IHttpHelper helper = ProbeUtils.getHttpHelper();

  @BeforeEach
  void start() throws Exception
  {
    // The map is cleared before the host starts, so session counts do not carry over from the
    // previous test.
    helper.getActiveSessionsMap().clear();
    host = new HostExample();
  }

  @AfterEach
  void stop() throws Exception
  {
    host.close();
  }

  /** A browser of its own: a client that keeps its session cookie. */
  private static HttpClient browser()
  {
    // The cookie manager keeps the session cookie, so repeated gets from one client reuse one
    // server session.
    return HttpClient.newBuilder().cookieHandler( new CookieManager() )
      .connectTimeout( Duration.ofSeconds( 10 ) ).build();
  }

  private void get( HttpClient browser, String pathAndQuery ) throws Exception
  {
    HttpRequest request = HttpRequest.newBuilder( URI.create( "http://127.0.0.1:" + host.getPort() + pathAndQuery ) )
      .timeout( Duration.ofSeconds( 10 ) ).build();
    // Every request, /logout included, must answer 200.
    assertEquals( 200, browser.send( request, HttpResponse.BodyHandlers.discarding() ).statusCode() );
  }

  /**
   * Builds a map from alternating keys and values, e.g. inputs("id", "X") gives {id=X}; an odd
   * count runs past the array end.
   */
  private static Map inputs( String... keysAndValues )
  {
    Map inputs = new HashMap();
    for ( int i = 0; i < keysAndValues.length; i += 2 )
      inputs.put( keysAndValues[i], keysAndValues[i + 1] );
    return inputs;
  }

  /**
   * Collects one column from every row into a set, so equal values collapse into one.
   */
  private static Set names( Set rows, String key )
  {
    Set names = new HashSet();
    for ( Object row : rows )
      names.add( ( (Map) row ).get( key ) );
    return names;
  }

  /**
   * Asserts exactly one row and returns it.
   */
  private static Map only( Set rows )
  {
    assertEquals( 1, rows.size() );
    return (Map) rows.iterator().next();
  }

  @Test
  void helperKeepsTheSessionsAndUserNamesTheHostHandsIn() throws Exception
  {
    assertSame( helper, ProbeUtils.getHttpHelper() );
    int live = helper.getLiveServletSessionCount();
    HttpClient alice = browser();
    get( alice, "/shop?user=alice" );
    get( alice, "/shop?cart=1" );
    get( browser(), "/shop?cart=2" );

    // Alice's two gets share one session and the second client opens another, giving two sessions
    // and two more live.
    assertEquals( 2, helper.getActiveSessionsMap().size() );
    assertEquals( live + 2, helper.getLiveServletSessionCount() );
    Set rows = HttpSessionsAnalizer.functionGetHttpSession( inputs() );
    // A session with no user parameter is reported with an empty user name.
    assertEquals( Set.of( "alice", "" ), names( rows, "user.name" ) );
    HttpSession aliceSession = null;
    for ( Object session : helper.getActiveSessionsMap().values() )
      if ( "alice".equals( helper.getUserId( session ) ) )
        aliceSession = (HttpSession) session;
    // Alice's row holds the attributes of both of her requests, user and cart.
    assertEquals( Map.of( "user", "alice", "cart", "1" ), only( HttpSessionsAnalizer.functionGetHttpSessionAttribute(
      inputs( "id", aliceSession.getId() ) ) ).get( "name.value" ) );

    // A session the application invalidates is no longer reported, nor counted.
    get( alice, "/logout" );
    // Invalidating fires sessionDestroyed, which drops the live count by one and removes the
    // session from the report and the user-name map.
    assertEquals( live + 1, helper.getLiveServletSessionCount() );
    assertEquals( Set.of( "" ), names( HttpSessionsAnalizer.functionGetHttpSession( inputs() ), "user.name" ) );
    assertFalse( helper.getSessionUserNamesMap().containsKey( aliceSession ) );
  }

  @Test
  void theThreeCallsGiveExactlyTheMatchingSessions() throws Exception
  {
    HttpClient bob = browser();
    get( browser(), "/shop?user=alice&cart=3" );
    get( bob, "/shop?user=bob&cart=5" );
    get( browser(), "/shop?user=carol" );

    Map bobs = only( HttpSessionsAnalizer.functionGetHttpSession(
      inputs( "sf.attributename", "cart", "sf.attributevalue", "5" ) ) );
    // The exact key order is asserted, so the row map must keep its insertion order.
    assertEquals( "[id, user.name, last.access.time, creation.time, size, name.value]", bobs.keySet().toString() );
    assertEquals( "bob", bobs.get( "user.name" ) );
    assertEquals( Map.of( "user", "bob", "cart", "5" ), bobs.get( "name.value" ) );
    assertTrue( (Long) bobs.get( "creation.time" ) <= (Long) bobs.get( "last.access.time" ) );
    assertTrue( (Long) bobs.get( "size" ) > 0 );

    // The pattern "*o*" matches bob and carol but not alice.
    Set attributes = HttpSessionsAnalizer.functionGetHttpSessionAttribute( inputs( "sf.username", "*o*" ) );
    assertEquals( Set.of( Map.of( "user", "bob", "cart", "5" ), Map.of( "user", "carol" ) ),
                  names( attributes, "name.value" ) );

    // Invalidating by exact user name bob returns his one row.
    Set invalidated = HttpSessionsAnalizer.functionInvalidateHttpSession( inputs( "sf.username", "bob" ) );
    assertEquals( bobs.get( "id" ), only( invalidated ).get( "id" ) );
    assertEquals( Set.of( "alice", "carol" ),
                  names( HttpSessionsAnalizer.functionGetHttpSession( inputs() ), "user.name" ) );
    get( bob, "/shop" );
    // Bob's client returns after the invalidation and gets a new session without a user name. An
    // empty user-name filter then lists all three live sessions, and none has bob's old id.
    Set rows = HttpSessionsAnalizer.functionGetHttpSession( inputs( "sf.username", "" ) );
    assertEquals( 3, rows.size() );
    assertFalse( names( rows, "id" ).contains( bobs.get( "id" ) ) );
  }

  @Test
  void numericFiltersTakeHoursAndBytesStrictly() throws Exception
  {
    get( browser(), "/shop?note=short" );
    get( browser(), "/shop?note=" + "x".repeat( 500 ) );
    Set rows = HttpSessionsAnalizer.functionGetHttpSession( inputs() );
    long smaller = Math.min( (Long) ( (Map) rows.toArray()[0] ).get( "size" ), (Long) ( (Map) rows.toArray()[1] ).get( "size" ) );

    // The size filter is strict: the smaller size, given as a Long, keeps only the larger session,
    // while smaller - 1 as a string keeps both.
    Map larger = only( HttpSessionsAnalizer.functionGetHttpSession( Map.of( "sf.sessionsize", smaller ) ) );
    assertEquals( 500, ( (String) ( (Map) larger.get( "name.value" ) ).get( "note" ) ).length() );
    assertEquals( 2, HttpSessionsAnalizer.functionGetHttpSession( inputs( "sf.sessionsize", String.valueOf( smaller - 1 ) ) ).size() );
    // The test's name says these filters are in hours; no session here is an hour old, so both
    // return nothing, while "*" as the age matches both.
    assertEquals( 0, HttpSessionsAnalizer.functionGetHttpSession( inputs( "sf.lastaccessed", "1" ) ).size() );
    assertEquals( 0, HttpSessionsAnalizer.functionGetHttpSession( Map.of( "sf.age", 1L ) ).size() );
    assertEquals( 2, HttpSessionsAnalizer.functionGetHttpSession( inputs( "sf.age", "*" ) ).size() );
  }
}
