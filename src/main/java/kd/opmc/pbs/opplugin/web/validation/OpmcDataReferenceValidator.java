/*
 * Checks each saved record of the current entity against the data-reference validation
 * configuration for that entity. For each record it loads the configuration map and hands every
 * configuration list to the business helper, which appends any violation text to one builder. The
 * collected text becomes a single error message on that record. Records without a positive primary
 * key are never checked.
 */
package kd.opmc.pbs.opplugin.web.validation;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.opmc.pbs.business.validation.OpmcDataValidationBusinessHelper;
import kd.opmc.pbs.business.validation.OpmcDataValidationServiceHelper;

public class OpmcDataReferenceValidator extends AbstractHRBizRuleBaseValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity dataEntity : dataEntities) {
            StringBuilder errorMsgBuilder = new StringBuilder();
            // A null or non-positive id means the record has no saved key yet, so no reference
            // check is run for it.
            Long pkId = (Long)dataEntity.getBillPkId();
            if (pkId != null && pkId > 0) {
                // The configuration map is loaded again for every record even though it depends
                // only on the entity key; the map keys are ignored below and only the lists are
                // used.
                Map<String, List<DynamicObject>> configMap = OpmcDataValidationServiceHelper.getDataRefValidationCfgMap(this.getEntityKey());
                if(configMap != null && !configMap.isEmpty()) {
                    // 遍历每种实体的配置
                    for (Map.Entry<String, List<DynamicObject>> entry : configMap.entrySet()) {
                        List<DynamicObject> configs = entry.getValue();
                        // All configuration groups write into the same builder, so the violations
                        // from every group end up in one message for this record.
                        OpmcDataValidationBusinessHelper.validateAndBuildErrorMsg(pkId, configs, errorMsgBuilder);
                    }

                    if (errorMsgBuilder.length() > 0) {
                        // Drops the last character the helper appended, so a 12-character buffer
                        // yields an 11-character message; the length check above prevents
                        // substring(0, -1) on an empty buffer.
                        String errorMsg = errorMsgBuilder.substring(0, errorMsgBuilder.length() - 1);
                        this.addErrorMessage(dataEntity, errorMsg);
                    }
                }
            }
        }
    }

}
