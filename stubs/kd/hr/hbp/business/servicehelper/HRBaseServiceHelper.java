/*
 * Stand-in of the platform's data service for one entity, over an in-memory store of records by
 * entity name and id. Saving gives a record without an id the next one of its entity.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, TreeMap<Long, DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static void clear() {
        STORE.clear();
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return table().values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public void save(DynamicObject[] records) {
        TreeMap<Long, DynamicObject> table = table();
        for (DynamicObject record : records) {
            if (record.getLong("id") == 0L) {
                record.set("id", table.isEmpty() ? 1L : table.lastKey() + 1);
            }
            table.put(record.getLong("id"), record);
            record.getDataEntityState().getBizChangedProperties().clear();
        }
    }

    private TreeMap<Long, DynamicObject> table() {
        return STORE.computeIfAbsent(entityName, name -> new TreeMap<>());
    }
}
