// Stand-in for LitePal (org.litepal), which no registry serves: the query LitePal.where returns.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The matching rows, in id order. */
    public <T> List<T> find(Class<T> modelClass) {
        return Tables.query(modelClass, conditions, null, false);
    }

    /** The matching row with the lowest id, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> models = Tables.query(modelClass, conditions, "1", false);
        return models.isEmpty() ? null : models.get(0);
    }
}
