package com.welnomex.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC access to the kernel's store, named by driver class, URL, user and password. Each call
 * opens a new connection: getDbConn hands it to the caller, who closes it; prepareStatement(String)
 * and executeUpdate(String) use one of their own, in auto-commit, closed with the statement.
 */
public class DbAccess {

    private final String driver;
    private final String url;
    private final String user;
    private final String password;

    public DbAccess(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /** A new connection to the store; the caller closes it. */
    public Connection getDbConn() throws SQLException {
        try {
            Class.forName(driver);
        }
        catch (ClassNotFoundException e) {
            throw new SQLException("JDBC driver not found: " + driver, e);
        }
        return DriverManager.getConnection(url, user, password);
    }

    /** A statement on a connection of its own, which closing the statement closes. */
    public DbPreparedStatement prepareStatement(String sql) throws SQLException {
        Connection conn = getDbConn();
        try {
            return new DbPreparedStatement(conn.prepareStatement(sql), conn);
        }
        catch (SQLException e) {
            conn.close();
            throw e;
        }
    }

    /** A statement on the caller's connection, which closing the statement leaves open. */
    public DbPreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
        return new DbPreparedStatement(conn.prepareStatement(sql), null);
    }

    /** Runs one update on a connection of its own; returns the number of rows changed. */
    public int executeUpdate(String sql) throws SQLException {
        try (Connection conn = getDbConn(); Statement stmt = conn.createStatement()) {
            return stmt.executeUpdate(sql);
        }
    }
}
