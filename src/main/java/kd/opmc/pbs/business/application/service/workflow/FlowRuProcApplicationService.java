/*
 * Application service of runtime flow processes (pbs_flowruproc). A process holds procstatus, the
 * role of its current step (role) and that step's handler (handler); a pause also keeps pausetype
 * and describe. The handlers of a role are the records of pbs_rolehandler (role, handler).
 */
package kd.opmc.pbs.business.application.service.workflow;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.business.domain.workflow.enums.FlowRuProcStatusEnum;

public class FlowRuProcApplicationService {
    private final HRBaseServiceHelper ruProcHelper = new HRBaseServiceHelper("pbs_flowruproc");
    private final HRBaseServiceHelper roleHandlerHelper = new HRBaseServiceHelper("pbs_rolehandler");

    public void pauseProcess(List<Long> ids, String pauseType, String describe) {
        DynamicObject[] ruProcs = loadRuProcs(ids);
        for (DynamicObject ruProc : ruProcs) {
            ruProc.set("procstatus", FlowRuProcStatusEnum.STOP.getCode());
            ruProc.set("pausetype", pauseType);
            ruProc.set("describe", describe);
        }
        ruProcHelper.save(ruProcs);
    }

    /**
     * 挂起的流程因当前步骤的角色未找到处理人而挂起；该角色仍无处理人时不能重启
     */
    public boolean notPrepareRestart(Long id) {
        return findHandler(loadRuProcs(Collections.singletonList(id))[0]) == null;
    }

    public void restartProcess(List<Long> ids) {
        DynamicObject[] ruProcs = loadRuProcs(ids);
        for (DynamicObject ruProc : ruProcs) {
            if (FlowRuProcStatusEnum.PENDING.getCode().equals(ruProc.getString("procstatus"))) {
                ruProc.set("handler", findHandler(ruProc));
            }
            ruProc.set("procstatus", FlowRuProcStatusEnum.RUNNING.getCode());
        }
        ruProcHelper.save(ruProcs);
    }

    private DynamicObject[] loadRuProcs(List<Long> ids) {
        return ruProcHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
    }

    private Object findHandler(DynamicObject ruProc) {
        DynamicObject[] roleHandlers = roleHandlerHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("role", "=", ruProc.get("role"))});
        return roleHandlers.length == 0 ? null : roleHandlers[0].get("handler");
    }
}
