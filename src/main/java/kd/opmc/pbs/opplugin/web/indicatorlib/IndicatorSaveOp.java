/*
 * Save-operation plugin for indicator records. It adds IndicatorSaveValidator to the inherited
 * validators. Just before the save transaction, it fills every null decimal field in
 * DECIMAL_DEFAULT_FIELDS with zero. It also sets status to "1" when status is null and was not
 * among the changed properties.
 */
package kd.opmc.pbs.opplugin.web.indicatorlib;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.opplugin.web.indicatorlib.validator.IndicatorSaveValidator;

public final class IndicatorSaveOp extends HRDataBaseOp {

    /**
     * 小数默认设置为0的字段
     */
    private static final List<String> DECIMAL_DEFAULT_FIELDS = Arrays.asList("indctrscore", "evalscore", "iecs", "miecs", "ies", "soi",
            "weight", "realweight","minevalscore","maxevalscore","subscoremin","addscoremax");

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The validator is appended after the base class has added its own, so the inherited
        // checks are kept.
        e.getValidators().add(new IndicatorSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        String operationKey = e.getOperationKey();
        // Only the "save" key is handled; any other operation bound to this plugin passes through
        // without defaults.
        if ("save".equals(operationKey)) {
            DynamicObject[] dataEntities = e.getDataEntities();
            for (DynamicObject dataEntity : dataEntities) {
                for (String field : DECIMAL_DEFAULT_FIELDS) {
                    // Only null values are replaced; an explicit zero or any entered number is
                    // left as it is.
                    if (dataEntity.get(field) == null) {
                        dataEntity.set(field, BigDecimal.ZERO);
                    }
                }
                boolean statusChanged = false;
                // Every business-changed property is scanned, and statusChanged turns true if any
                // of them is named "status".
                Iterable<IDataEntityProperty> bizChangedProperties = dataEntity.getDataEntityState().getBizChangedProperties();
                for (IDataEntityProperty property : bizChangedProperties) {
                    if ("status".equals(property.getName())) {
                        statusChanged = true;
                    }
                }
                // A null status that the user did change stays null; only an untouched null gets
                // the default. For example, a new record with no status and no status edit is
                // saved with "1".
                if (!statusChanged && dataEntity.get("status") == null) {
                    // 状态没改，并且值为空，默认值为1
                    dataEntity.set("status", "1");
                }
            }
        }
    }
}
