/*
 * Pauses and restarts runtime flow processes through OperationRun and reads them back. Pause is
 * expected to move a running process (procstatus 1) to 2 and store the pausetype and describe
 * options. Restart is expected to set procstatus 1 for paused (2) and suspended (3) processes, and
 * a suspended one also takes a handler of its role from pbs_rolehandler.
 */
package kd.opmc.pbs.opplugin.web.workflow;

import static kd.opmc.pbs.example.OperationRun.run;
import static kd.opmc.pbs.example.OperationRun.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class FlowRuntimeOpTest {
    private static final String PAUSE = "{'entity':'pbs_flowruproc','operation':'pause','plugin':'" + FlowRuntimePauseOp.class.getName() + "',";
    private static final String RESTART = "{'entity':'pbs_flowruproc','operation':'restart','plugin':'" + FlowRuntimeRestartOp.class.getName() + "',";

    @Test
    void pauseStopsRunningProcess() throws Exception {
        // The options reach the plugin as operation variables.
        run(PAUSE + "'options':{'pausetype':'1','describe':'budget'},'store':{'pbs_flowruproc':[{'id':1,'procstatus':'1'}]},'records':[1]}");
        assertEquals("2", stored("pbs_flowruproc", 1).getString("procstatus"));
        assertEquals("1", stored("pbs_flowruproc", 1).getString("pausetype"));
        assertEquals("budget", stored("pbs_flowruproc", 1).getString("describe"));
    }

    @Test
    void restartRunsPausedAndSuspendedProcesses() throws Exception {
        // Process 2 is suspended with role 7 and gets handler 1002 from the role-handler row.
        run(RESTART + "'store':{'pbs_flowruproc':[{'id':1,'procstatus':'2'},{'id':2,'procstatus':'3','role':7}],"
                + "'pbs_rolehandler':[{'id':1,'role':7,'handler':1002}]},'records':[1,2]}");
        assertEquals("1", stored("pbs_flowruproc", 1).getString("procstatus"));
        assertEquals("1", stored("pbs_flowruproc", 2).getString("procstatus"));
        assertEquals(1002L, stored("pbs_flowruproc", 2).get("handler"));
    }

    @Test
    void refusals() throws Exception {
        // A process that is already paused (2) cannot be paused.
        assertEquals(List.of("record 1: 只有状态为“执行中”的流程才能“暂停”。"),
                run(PAUSE + "'store':{'pbs_flowruproc':[{'id':1,'procstatus':'2'}]},'records':[1]}"));
        // Process 1 is running, so it cannot restart, and role 8 of process 2 has no handler row.
        assertEquals(List.of("record 1: 仅支持重启“已暂停”或“已挂起”的流程。", "record 2: 未查询到处理人，角色为“已挂起”状态。"),
                run(RESTART + "'store':{'pbs_flowruproc':[{'id':1,'procstatus':'1'},{'id':2,'procstatus':'3','role':8}],"
                        + "'pbs_rolehandler':[{'id':1,'role':7,'handler':1002}]},'records':[1,2]}"));
        // Process 2 failed validation, so it was not saved and stays suspended.
        assertEquals("3", stored("pbs_flowruproc", 2).getString("procstatus"));
    }
}
