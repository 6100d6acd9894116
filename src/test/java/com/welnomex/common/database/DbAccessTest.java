/*
 * Checks DbAccess and SequenceGen on a real store opened with the driver, URL and credentials from
 * kernel.properties, moved into each test's temporary folder. Row sets are read after their
 * statement has closed, statements made on a caller's connection take part in its transaction, and
 * sequence keys continue across DbAccess instances on the same store. No test creates tables, so
 * the tests rely on the store DbAccess opens already having RELATIONSHIP and CONFIGURATION.
 */
package com.welnomex.common.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbAccessTest
{
    /** The store as the shipped settings name it, in a temporary folder. */
    private static DbAccess store(Path dir) throws Exception
    {
        Properties settings = new Properties();
        try(InputStream in = ClassLoader.getSystemResourceAsStream("kernel.properties"))
        {
            settings.load(in);
        }
        // Swaps the relative store path in the URL for the temporary folder, giving every test a
        // fresh store; a URL without that text is left unchanged.
        String url = settings.getProperty("db.url").replace("./target/kerneldb", dir.toString());
        return new DbAccess(settings.getProperty("jdbc.driver.name"), url,
            settings.getProperty("db.user"), settings.getProperty("db.password"));
    }

    @Test
    void rowsStayReadableAfterTheStatementCloses(@TempDir Path dir) throws Exception
    {
        DbAccess dba = store(dir);
        DbPreparedStatement insert = dba.prepareStatement("INSERT INTO RELATIONSHIP ( CLIENT_ID, SERVER_ID ) VALUES (?,?)");
        insert.setString(1, "PROBE.1");
        insert.setString(2, "PS.1");
        assertEquals(1, insert.executeUpdate());
        insert.close();

        DbPreparedStatement select = dba.prepareStatement("SELECT * FROM RELATIONSHIP WHERE CLIENT_ID=?");
        select.setString(1, "PROBE.1");
        // The row set is taken before the statement closes, and the checks below show its rows
        // stay readable afterwards.
        DbRowSet rs = select.getRowSet();
        select.close();

        assertEquals(1, rs.getRowCount());
        assertTrue(rs.next());
        assertEquals("PS.1", rs.getObject("SERVER_ID"));
        assertFalse(rs.next());
        // Deleting answers 1, showing the fresh store held only the inserted row.
        assertEquals(1, dba.executeUpdate("DELETE FROM RELATIONSHIP"));
    }

    @Test
    void statementsOnTheCallersConnectionShareItsTransaction(@TempDir Path dir) throws Exception
    {
        DbAccess dba = store(dir);
        try(Connection conn = dba.getDbConn())
        {
            // Autocommit is off, so the rollback below can undo the insert.
            conn.setAutoCommit(false);
            DbPreparedStatement insert = dba.prepareStatement(conn, "INSERT INTO CONFIGURATION ( USERID, OCTIGATE_CONFIG, SEQ_NO, VERSION ) VALUES (?,?,?,?)");
            insert.setString(1, "welnomex");
            insert.setString(2, "<octigateconfig/>");
            insert.setInt(3, 0);
            insert.setInt(4, 1);
            insert.executeUpdate();
            insert.close();
            // Closing the statement leaves the caller's connection open for its own rollback.
            assertFalse(conn.isClosed());
            conn.rollback();
        }
        DbPreparedStatement select = dba.prepareStatement("SELECT * FROM CONFIGURATION WHERE USERID=? ORDER BY SEQ_NO ASC");
        select.setString(1, "welnomex");
        // No rows through a separate statement shows the insert belonged to the rolled-back
        // transaction.
        assertEquals(0, select.getRowSet().getRowCount());
        select.close();
    }

    @Test
    void sequenceGenHandsOutEachKeyOnce(@TempDir Path dir) throws Exception
    {
        DbAccess dba = store(dir);
        SequenceGen servers = new SequenceGen(dba, "SERVERS");

        assertEquals(1, servers.getNextKey());
        assertEquals(2, servers.getNextKey());
        // Each sequence name counts on its own from 1.
        assertEquals(1, new SequenceGen(dba, "OTHER").getNextKey());
        // A second DbAccess on the same folder continues at 3, so issued keys are kept in the
        // store.
        assertEquals(3, new SequenceGen(store(dir), "SERVERS").getNextKey());
    }
}
