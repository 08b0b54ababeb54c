// Stand-in for LitePal's FluentQuery (the library is not served here): where and order for a find.
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String where;
    private String[] args;
    private String order;

    public FluentQuery where(String... conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    /** isEager also loads the models that fields of each result point at. */
    public <T> List<T> find(Class<T> type, boolean isEager) {
        return LitePal.query(type, where, args, order, isEager);
    }

    public <T> List<T> find(Class<T> type) {
        return find(type, false);
    }
}
