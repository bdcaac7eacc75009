/*
 * Restart operation for runtime flow process records. It loads procstatus, and a validator accepts
 * only records in the PENDING or STOP state. For PENDING records it also asks the application
 * service whether a restart can be prepared. In the begin-transaction hook, all records that pass
 * are restarted through one restartProcess call.
 */
package kd.opmc.pbs.opplugin.web.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.business.application.service.workflow.FlowRuProcApplicationService;
import kd.opmc.pbs.business.domain.workflow.enums.FlowRuProcStatusEnum;

public final class FlowRuntimeRestartOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // Needed because the validator decides entirely on procstatus.
        args.getFieldKeys().add("procstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // A single service instance is created when the validators are registered, and the
        // anonymous validator uses it for every record it checks.
        final FlowRuProcApplicationService flowRuProcApplicationService = new FlowRuProcApplicationService();
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                for (final ExtendedDataEntity dataEntity : getDataEntities()) {
                    final DynamicObject data = dataEntity.getDataEntity();
                    final String procStatus = data.getString("procstatus");
                    // Any other status, including null, fails here. For example, a RUNNING record
                    // is rejected with the first message and never reaches the service check.
                    if (!FlowRuProcStatusEnum.PENDING.getCode().equals(procStatus)
                            && !FlowRuProcStatusEnum.STOP.getCode().equals(procStatus)) {
                        addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅支持重启“已暂停”或“已挂起”的流程。", "FlowRuntimeRestartOp_2", "opmc-pbs-opplugin"));
                    } else if (FlowRuProcStatusEnum.PENDING.getCode().equals(procStatus)
                                && flowRuProcApplicationService.notPrepareRestart((Long) data.getPkValue())) {
                        addFatalErrorMessage(dataEntity, ResManager.loadKDString("未查询到处理人，角色为“已挂起”状态。", "FlowRuntimeRestartOp_1", "opmc-pbs-opplugin"));
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Collects the Long primary keys of the records that passed validation, keeping their
        // order.
        List<Long> ruProcIds = new ArrayList<>(dataEntities.length);
        for (final DynamicObject dataEntity : dataEntities) {
            ruProcIds.add((Long)dataEntity.getPkValue());
        }

        FlowRuProcApplicationService flowRuProcApplicationService = new FlowRuProcApplicationService();
        // Restarting happens when the transaction begins, as one batch call for all the collected
        // ids.
        flowRuProcApplicationService.restartProcess(ruProcIds);
    }
}
