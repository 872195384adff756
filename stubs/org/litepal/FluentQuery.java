// Stand-in for org.litepal.FluentQuery (the LitePal ORM, not served by any registry): a query
// built by LitePal.where, run against the class's table by find.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String conditions;
    private final String[] args;

    FluentQuery(String conditions, String[] args) {
        this.conditions = conditions;
        this.args = args;
    }

    /**
     * The stored models of this class that meet the conditions, in the order they were saved.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, conditions, args);
    }
}
