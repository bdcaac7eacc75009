/*
 * Loads the data-reference validation configuration (pbs_datarefvalidcfg). A configuration names the
 * checked entity (entity), the referencing entity (refentity), the referencing entity's field that
 * holds the reference (reffield) and the name shown in the message (refname).
 */
package kd.opmc.pbs.business.validation;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class OpmcDataValidationServiceHelper {
    private OpmcDataValidationServiceHelper() {
    }

    /**
     * 按引用实体分组的该实体的引用校验配置
     */
    public static Map<String, List<DynamicObject>> getDataRefValidationCfgMap(String entityKey) {
        DynamicObject[] configs = new HRBaseServiceHelper("pbs_datarefvalidcfg").loadDynamicObjectArray(new QFilter[]{new QFilter("entity", "=", entityKey)});
        return Arrays.stream(configs).collect(Collectors.groupingBy(config -> config.getString("refentity"), LinkedHashMap::new, Collectors.toList()));
    }
}
