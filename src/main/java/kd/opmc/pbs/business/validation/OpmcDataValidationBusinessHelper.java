/*
 * Checks a saved record against data-reference validation configurations: each referencing entity
 * that still holds the record's id in its reference field adds one message, ending in a separator.
 */
package kd.opmc.pbs.business.validation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class OpmcDataValidationBusinessHelper {
    private OpmcDataValidationBusinessHelper() {
    }

    public static void validateAndBuildErrorMsg(Long pkId, List<DynamicObject> configs, StringBuilder errorMsgBuilder) {
        for (DynamicObject config : configs) {
            QFilter refFilter = new QFilter(config.getString("reffield"), "=", pkId);
            if (new HRBaseServiceHelper(config.getString("refentity")).loadDynamicObjectArray(new QFilter[]{refFilter}).length > 0) {
                errorMsgBuilder.append(ResManager.loadKDString("该数据已被“{0}”引用；", "OpmcDataValidationBusinessHelper_0", "opmc-pbs-opplugin", config.getString("refname")));
            }
        }
    }
}
