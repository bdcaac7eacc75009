/*
 * Runs indicator saves and an indicator-type enable through OperationRun and reads the results
 * back with stored. Save is expected to accept only plain decimal numbers in the quality fields of
 * evaltype 20 records, to fill realweight and status when they are absent, and to leave failing
 * records unsaved. Enable is expected to switch on every type below the enabled one, but not its
 * parent or siblings.
 */
package kd.opmc.pbs.opplugin.web.indicatorlib;

import static kd.opmc.pbs.example.OperationRun.run;
import static kd.opmc.pbs.example.OperationRun.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class IndicatorOpTest {
    /**
     * The prefix leaves the records array open; each test appends the array and the closing brace.
     */
    private static final String SAVE = "{'entity':'pbs_indicator','operation':'save','plugin':'" + IndicatorSaveOp.class.getName() + "','records':";

    @Test
    void saveChecksQualityFieldsAndFillsDefaults() throws Exception {
        // Only the second record fails, because "012" has a leading zero. The first record is
        // stored as id 1 and the second is never stored, as 543 checks.
        assertEquals(List.of("record new #2: 字段挑战值：须输入数字。"),
                run(SAVE + "[{'evaltype':'20','qualitytarget':'12.5','weight':0.4},{'evaltype':'20','qualitydare':'012'}]}"));
        assertEquals("12.5", stored("pbs_indicator", 1).getString("qualitytarget"));
        assertEquals(new BigDecimal("0.4"), stored("pbs_indicator", 1).get("weight"));
        assertEquals(BigDecimal.ZERO, stored("pbs_indicator", 1).get("realweight"));
        assertEquals("1", stored("pbs_indicator", 1).get("status"));
        assertNull(stored("pbs_indicator", 2));
    }

    @Test
    void numberRule() throws Exception {
        String records = "{'evaltype':'10','qualityres':'abc'}";
        // Positions count from the evaltype 10 record at #1, which is not checked even with "abc".
        // The values get #2 to #10, so "012", ".5", "1." and "1e3" are #7 to #10 and fail.
        for (String value : List.of("0", "12", "0.50", "-3.2", "0.00", "012", ".5", "1.", "1e3")) {
            records += ",{'evaltype':'20','qualityres':'" + value + "'}";
        }
        assertEquals(List.of("record new #7: 字段实际值：须输入数字。", "record new #8: 字段实际值：须输入数字。",
                "record new #9: 字段实际值：须输入数字。", "record new #10: 字段实际值：须输入数字。"), run(SAVE + "[" + records + "]}"));
    }

    @Test
    void explicitStatusChangeIsKept() throws Exception {
        // An explicit null status is kept, so the default is only given when the field is absent.
        run(SAVE + "[{'status':null}]}");
        assertNull(stored("pbs_indicator", 1).get("status"));
    }

    @Test
    void enableCascadesToTypesBelow() throws Exception {
        // The store tree is 1→2→3→4, with 5 also under 1. Enabling 2 should switch on 2, 3 and 4,
        // while 1 and 5 stay "0".
        run("{'entity':'pbs_indicatortype','operation':'enable','plugin':'" + IndicatorTypeEnableOp.class.getName() + "','records':[2],"
                + "'store':{'pbs_indicatortype':[{'id':1,'enable':'0'},{'id':2,'enable':'0','parent':{'id':1}},"
                + "{'id':3,'enable':'0','parent':{'id':2}},{'id':4,'enable':'0','parent':{'id':3}},{'id':5,'enable':'0','parent':{'id':1}}]}}");
        for (long id = 1; id <= 5; id++) {
            assertEquals(id >= 2 && id <= 4 ? "1" : "0", stored("pbs_indicatortype", id).getString("enable"), "type " + id);
        }
    }
}
