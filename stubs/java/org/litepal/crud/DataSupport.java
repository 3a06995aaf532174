// Stand-in for LitePal 1.x (not served): the base class of stored entities. Each subclass is a table
// named after the class, with an "id" key and one column per field (a field named id or _id holds
// the key); the table is made, or given new columns, on first use.
package org.litepal.crud;

public class DataSupport {

    /**
     * The row id once this object has been saved or read, else 0.
     */
    long baseObjId;

    /**
     * Inserts this object, or writes all its fields back to its row if it was saved before.
     */
    public synchronized boolean save() {
        return TableMapper.save(this);
    }

    /**
     * Writes the fields that hold a non-default value (not 0, false or null) to every row that
     * matches the conditions: the where clause first, then its arguments.
     */
    public synchronized int updateAll(String... conditions) {
        return TableMapper.updateAll(this, conditions);
    }

    public static synchronized ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return TableMapper.deleteAll(modelClass, conditions);
    }
}
