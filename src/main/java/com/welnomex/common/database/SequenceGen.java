package com.welnomex.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out the keys of a table, 1, 2, 3..., from the table's row in SEQUENCEGEN, which holds the
 * last key handed out. Each key is taken in a transaction of its own, so two callers never get
 * the same one.
 */
public class SequenceGen {

    private final DbAccess dba;
    private final String table;

    public SequenceGen(DbAccess dba, String table) {
        this.dba = dba;
        this.table = table;
    }

    public int getNextKey() throws SQLException {
        try (Connection conn = dba.getDbConn()) {
            conn.setAutoCommit(false);
            try {
                int updated;
                try (PreparedStatement stmt = conn.prepareStatement(
                        "UPDATE SEQUENCEGEN SET LAST_KEY=LAST_KEY+1 WHERE TABLE_NAME=?")) {
                    stmt.setString(1, table);
                    updated = stmt.executeUpdate();
                }
                if (updated == 0) {
                    try (PreparedStatement stmt = conn.prepareStatement(
                            "INSERT INTO SEQUENCEGEN (TABLE_NAME, LAST_KEY) VALUES (?,1)")) {
                        stmt.setString(1, table);
                        stmt.executeUpdate();
                    }
                }
                try (PreparedStatement stmt = conn.prepareStatement(
                        "SELECT LAST_KEY FROM SEQUENCEGEN WHERE TABLE_NAME=?")) {
                    stmt.setString(1, table);
                    try (ResultSet rs = stmt.executeQuery()) {
                        rs.next();
                        int key = rs.getInt(1);
                        conn.commit();
                        return key;
                    }
                }
            }
            catch (SQLException e) {
                conn.rollback();
                throw e;
            }
        }
    }
}
