// Stand-in for the LiteOrm library (not served): query description read by LiteOrm.query.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder order = new StringBuilder();

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    /** Adds "column = value" (ANDed with earlier conditions); the value is bound as a parameter. */
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append("=?");
        whereArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column).append(" DESC");
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[0]);
    }

    public String getOrder() {
        return order.toString();
    }
}
