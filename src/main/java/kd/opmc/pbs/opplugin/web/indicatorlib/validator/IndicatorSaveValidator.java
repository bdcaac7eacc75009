/*
 * Save validator for indicators. When evaltype is "20", each of four quality fields that holds a
 * value must be a plain decimal number. Otherwise a fatal error naming the field's display label
 * is added to that record, once per bad field.
 */
package kd.opmc.pbs.opplugin.web.indicatorlib.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;

public class IndicatorSaveValidator extends AbstractValidator {
    /**
     * These are the fields checked for evaltype "20". The set is unordered, so the order of
     * several messages for one record is not fixed.
     */
    private static final Set<String> VALIDATE_NUMBER_FIELDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("qualitytarget", "qualitydare", "qualitybase", "qualityres")));
    /**
     * The pattern accepts an optional minus sign and a decimal without leading zeros or an
     * exponent. "0", "12", "0.50", "-3.2" and "0.00" pass; "012", ".5", "1." and "1e3" fail.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^-?([1-9]\\d*\\.\\d+|0\\.\\d*[1-9]\\d*|0\\.0+|[1-9]\\d*|0)$");

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject indicatorDynObj = dataEntity.getDataEntity();
            String evalType = indicatorDynObj.getString("evaltype");
            if (HRStringUtils.equals(evalType, "20")) {
                for (String fieldName : VALIDATE_NUMBER_FIELDS) {
                    String value = indicatorDynObj.getString(fieldName);
                    // Empty values are skipped, so a blank quality field passes this check.
                    if (!ObjectUtils.isEmpty(value) && !validateNumber(value)) {
                        // The label is read from the entity metadata, so the message shows the
                        // localized field name instead of its key.
                        String displayName = ((IDataEntityProperty) indicatorDynObj.getDataEntityType().getProperties().get(fieldName)).getDisplayName().getLocaleValue();
                        this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("字段{0}：须输入数字。", "IndicatorSaveValidator_0", "opmc-pbs-opplugin",displayName));
                    }
                }
            }
        }
    }

    private boolean validateNumber(String value) {
        return NUMBER_PATTERN.matcher(value).matches();
    }
}
