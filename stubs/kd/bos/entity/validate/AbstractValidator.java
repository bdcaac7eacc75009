/*
 * Stand-in of the platform's operation validator: it is given the records and the entity key, and
 * keeps the messages that it adds to records in the order added.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    private final List<Map.Entry<ExtendedDataEntity, String>> errors = new ArrayList<>();
    private ExtendedDataEntity[] dataEntities;
    private String entityKey;

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.add(Map.entry(dataEntity, message));
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
    }

    public List<Map.Entry<ExtendedDataEntity, String>> getErrors() {
        return errors;
    }
}
