/*
 * Stand-in of the platform's record state: the properties set since the record was created or last
 * stored.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityState {
    private final Set<IDataEntityProperty> bizChangedProperties = new LinkedHashSet<>();

    public Set<IDataEntityProperty> getBizChangedProperties() {
        return bizChangedProperties;
    }
}
