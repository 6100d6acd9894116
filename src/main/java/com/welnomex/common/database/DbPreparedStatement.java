package com.welnomex.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A prepared statement from DbAccess. Where DbAccess opened the connection for it, close closes
 * that connection too.
 */
public class DbPreparedStatement {

    private final PreparedStatement stmt;
    private final Connection ownConnection;

    DbPreparedStatement(PreparedStatement stmt, Connection ownConnection) {
        this.stmt = stmt;
        this.ownConnection = ownConnection;
    }

    public void setString(int index, String value) throws SQLException {
        stmt.setString(index, value);
    }

    public void setInt(int index, int value) throws SQLException {
        stmt.setInt(index, value);
    }

    public void setLong(int index, long value) throws SQLException {
        stmt.setLong(index, value);
    }

    public void setTimestamp(int index, Timestamp value) throws SQLException {
        stmt.setTimestamp(index, value);
    }

    public void clearParameters() throws SQLException {
        stmt.clearParameters();
    }

    public int executeUpdate() throws SQLException {
        return stmt.executeUpdate();
    }

    public boolean execute() throws SQLException {
        return stmt.execute();
    }

    /** The live result of the query; it closes with the statement. */
    public ResultSet executeQuery() throws SQLException {
        return stmt.executeQuery();
    }

    /** Runs the query and copies its rows, which stay readable after close. */
    public DbRowSet getRowSet() throws SQLException {
        try (ResultSet rs = stmt.executeQuery()) {
            return new DbRowSet(rs);
        }
    }

    public void close() throws SQLException {
        try {
            stmt.close();
        }
        finally {
            if (ownConnection != null) ownConnection.close();
        }
    }
}
