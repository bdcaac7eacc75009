/*
 * After the enable transaction ends, this plugin collects the ids of all enabled indicator types.
 * It passes them in a single call to the domain service, which cascades the enable to their
 * children.
 */
package kd.opmc.pbs.opplugin.web.indicatorlib;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.business.domain.indicatorlib.service.IndicatorTypeDomainService;

public final class IndicatorTypeEnableOp extends HRDataBaseOp {
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // With no entities, the service is not called at all.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // Ids keep the order of the entities, and duplicates are not removed.
        List<Long> parentIds = Arrays.stream(dataEntities)
                .map(dy -> dy.getLong("id"))
                .collect(Collectors.toList());
        new IndicatorTypeDomainService().cascadeEnableChildren(parentIds);
    }
}
