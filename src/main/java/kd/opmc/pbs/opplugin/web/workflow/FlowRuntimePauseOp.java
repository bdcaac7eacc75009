/*
 * Pause operation for runtime flow process records. It loads the procstatus field, and a validator
 * rejects, with a fatal error, any record whose status is not the RUNNING code. The records that
 * pass are then paused together in the end-of-transaction hook. Their primary keys are sent to
 * pauseProcess along with the pausetype and describe option variables.
 */
package kd.opmc.pbs.opplugin.web.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.business.application.service.workflow.FlowRuProcApplicationService;
import kd.opmc.pbs.business.domain.workflow.enums.FlowRuProcStatusEnum;

public final class FlowRuntimePauseOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // The validator reads procstatus from the data entity, so the field must be loaded with
        // the record.
        args.getFieldKeys().add("procstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                for (final ExtendedDataEntity dataEntity : getDataEntities()) {
                    final DynamicObject data = dataEntity.getDataEntity();
                    // The enum code is the receiver of equals, so a missing or null status also
                    // fails and gets the fatal message.
                    if (!FlowRuProcStatusEnum.RUNNING.getCode().equals(data.getString("procstatus"))) {
                        addFatalErrorMessage(dataEntity, ResManager.loadKDString("只有状态为“执行中”的流程才能“暂停”。", "FlowRuntimePauseOp_1", "opmc-pbs-opplugin"));
                    }
                }
            }
        });
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        List<Long> ruProcIds = new ArrayList<>(dataEntities.length);
        for (final DynamicObject dataEntity : dataEntities) {
            // The cast assumes the primary keys are Long values.
            ruProcIds.add((Long)dataEntity.getPkValue());
        }

        // Both values come from the operation's option variables set by the caller and are passed
        // on unchanged, even when they are null.
        final String pauseType = getOption().getVariableValue("pausetype");
        final String describe = getOption().getVariableValue("describe");

        FlowRuProcApplicationService flowRuProcApplicationService = new FlowRuProcApplicationService();
        // Every record that passed validation is paused in this one batch call, after the
        // transaction body rather than at its start as the restart operation does.
        flowRuProcApplicationService.pauseProcess(ruProcIds, pauseType, describe);
    }
}
