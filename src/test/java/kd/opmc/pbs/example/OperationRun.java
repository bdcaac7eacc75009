/*
 * Test helper: runs a request, written with single quotes, through the example's operation pipeline.
 */
package kd.opmc.pbs.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class OperationRun {
    private OperationRun() {
    }

    /**
     * Gives the validation messages, each with its record.
     */
    public static List<String> run(String request) throws Exception {
        List<String> messages = new ArrayList<>();
        OperationExample.run(OperationExample.MAPPER.readTree(request.replace('\'', '"')), messages);
        return messages;
    }

    public static DynamicObject stored(String entity, long id) {
        DynamicObject[] records = new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", id)});
        return records.length == 0 ? null : records[0];
    }
}
