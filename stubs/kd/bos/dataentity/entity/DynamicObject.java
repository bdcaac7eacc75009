/*
 * Stand-in of the platform's record of an entity: its field values by name, where get also follows a
 * dotted path such as "fbasedataid.id" into a nested object.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityType;

/**
 * Keeps field values by name in insertion order; get follows a dotted path one segment at a time,
 * giving null where a segment is not a nested record, and each set marks its property changed.
 */
public class DynamicObject {
    private final DataEntityType dataEntityType;
    private final DataEntityState dataEntityState = new DataEntityState();
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.dataEntityType = DataEntityType.of(entityName);
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        return values.get(name.substring(0, dot)) instanceof DynamicObject nested ? nested.get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
        dataEntityState.getBizChangedProperties().add(dataEntityType.getProperty(name));
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
