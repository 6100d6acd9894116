package com.welnomex.common.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of a query, copied out of its result so they stay readable once the statement and
 * connection are closed. next moves to the next row, as in a ResultSet.
 */
public class DbRowSet {

    private final ArrayList rows = new ArrayList();
    private int current = -1;

    DbRowSet(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next()) {
            HashMap row = new HashMap();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
            }
            rows.add(row);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() {
        if (current + 1 >= rows.size()) return false;
        current++;
        return true;
    }

    /** The value of the named column in the current row; null if the column is not there. */
    public Object getObject(String column) {
        return ((HashMap)rows.get(current)).get(column.toUpperCase());
    }
}
