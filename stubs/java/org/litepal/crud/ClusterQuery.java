// Stand-in for LitePal 1.x (not served): a query built by DataSupport.where(...), run by count or
// find against the entity class's table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public synchronized int count(Class<?> modelClass) {
        return TableMapper.count(modelClass, mConditions);
    }

    public synchronized <T> List<T> find(Class<T> modelClass) {
        return TableMapper.find(modelClass, mConditions);
    }
}
