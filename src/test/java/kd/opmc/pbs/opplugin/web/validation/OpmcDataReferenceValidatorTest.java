/*
 * Deletes indicators with the reference validator added by the request and checks the messages
 * built from pbs_datarefvalidcfg. Indicator 1 is referenced by the evaluation scheme through
 * indicator.id and by the indicator-library row whose indicator is 1. Indicator 2 is referenced by
 * none. Configuration 3 belongs to pbs_indicatortype and is not used for indicators.
 */
package kd.opmc.pbs.opplugin.web.validation;

import static kd.opmc.pbs.example.OperationRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class OpmcDataReferenceValidatorTest {
    private static final String DELETE = "{'entity':'pbs_indicator','operation':'delete','validators':['" + OpmcDataReferenceValidator.class.getName() + "'],"
            + "'store':{'pbs_indicator':[{'id':1},{'id':2}],"
            + "'pbs_datarefvalidcfg':[{'id':1,'entity':'pbs_indicator','refentity':'pbs_evalscheme','reffield':'indicator.id','refname':'考核方案'},"
            + "{'id':2,'entity':'pbs_indicator','refentity':'pbs_indicatorlib','reffield':'indicator','refname':'指标库'},"
            + "{'id':3,'entity':'pbs_indicatortype','refentity':'pbs_indicator','reffield':'type','refname':'指标'}],"
            + "'pbs_evalscheme':[{'id':1,'indicator':{'id':1}}],'pbs_indicatorlib':[{'id':1,'indicator':1},{'id':2,'indicator':3},{'id':3}]},";

    @Test
    void referencedRecordGetsOneMessage() throws Exception {
        // Both references of record 1 are joined into one message. Record 2 gets none.
        assertEquals(List.of("record 1: 该数据已被“考核方案”引用；该数据已被“指标库”引用"), run(DELETE + "'records':[1,2]}"));
    }

    @Test
    void newRecordIsNotChecked() throws Exception {
        // A new record with no id gets no reference message.
        assertEquals(List.of(), run(DELETE + "'records':[{'name':'new'}]}"));
    }
}
