/*
 * Domain service of indicator types (pbs_indicatortype), each with a reference to its parent type
 * (parent) and an enable field ("1" enabled, "0" disabled).
 */
package kd.opmc.pbs.business.domain.indicatorlib.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IndicatorTypeDomainService {
    private final HRBaseServiceHelper indicatorTypeHelper = new HRBaseServiceHelper("pbs_indicatortype");

    /**
     * 启用指定类型下的所有下级类型：子类型、子类型的子类型，依此类推
     */
    public void cascadeEnableChildren(List<Long> parentIds) {
        List<Long> ids = parentIds;
        while (!ids.isEmpty()) {
            DynamicObject[] children = indicatorTypeHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("parent.id", "in", ids)});
            for (DynamicObject child : children) {
                child.set("enable", "1");
            }
            indicatorTypeHelper.save(children);
            ids = Arrays.stream(children).map(child -> child.getLong("id")).collect(Collectors.toList());
        }
    }
}
