/*
 * Ready-built list of six session details, each pairing an output key with a provider that reads
 * one value from an HttpSession and with a filter that reads its criterion from the input map
 * under its own name. The constructor adds the entries in a fixed order.
 */
package com.welnomex.command.http;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

class SessionDetailsList extends ArrayList
{
  SessionDetailsList()
  {
    add( new SessionDetail( "id",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return session.getId();
                              }
                            },
                            new DetailStringFilter( "id" ) ) );

    // An unknown user yields an empty string, never null, so the string filter always receives a
    // value.
    add( new SessionDetail( "user.name",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return SessionDetail.getSessionUserName( session );
                              }
                            },
                            new DetailStringFilter( "sf.username" ) ) );

    // With sf.lastaccessed set to 3, a session passes only if it was last used more than three
    // hours ago.
    add( new SessionDetail( "last.access.time",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return new Long( session.getLastAccessedTime() );
                              }
                            },
                            new DetailHoursFilter( "sf.lastaccessed" ) ) );

    // sf.age works the same way on creation time: a value of 24 keeps sessions created more than a
    // day ago.
    add( new SessionDetail( "creation.time",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return new Long( session.getCreationTime() );
                              }
                            },
                            new DetailHoursFilter( "sf.age" ) ) );

    // With sf.sessionsize set to 1024, a session of 1025 serialized bytes passes and one of
    // exactly 1024 does not.
    add( new SessionDetail( "size",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return new Long( SessionDetail.getSessionSize( session ) );
                              }
                            },
                            new DetailGreaterFilter( "sf.sessionsize" ) ) );

    // The attribute map holds string values or null, matched entry by entry against
    // sf.attributename and sf.attributevalue.
    add( new SessionDetail( "name.value",
                            new DetailDataProvider()
                            {
                              public Object getData( HttpSession session )
                              {
                                return SessionDetail.getSessionAttributes( session );
                              }
                            },
                            new DetailHashEntryFilter( "sf.attributename",
                                                       "sf.attributevalue" ) ) );

  }
}
