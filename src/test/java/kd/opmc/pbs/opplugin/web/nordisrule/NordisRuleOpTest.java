/*
 * Submits nordis rules through OperationRun and compares the validation messages. The helpers
 * build the JSON: rule, between and notLimit each give one ratioruleentry row with exptype 1, 2 or
 * 3; record wraps the rows in one orgperfentry; batch submits records in order, so messages are
 * labelled new #1, #2. Required-field cases use NordisRuleRequiredOp, whose required message comes
 * before its ratio messages; ratio cases use NordisRuleSubmitOp.
 */
package kd.opmc.pbs.opplugin.web.nordisrule;

import static kd.opmc.pbs.example.OperationRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class NordisRuleOpTest {
    private static final String SUM_NOT_100 = "record new #1: 当各等级“比例规则设置”都为“默认”和“=”时，比例之和须等于100%。";
    /**
     * The texts are compared whole, so their spacing and line breaks must stay exactly as written.
     */
    private static final String RANGE_WITHOUT_100 = "record new #1: 等级合计最大比例小于100%（如以下2个场景） \n1) A等于30%，B等于40%，C等于20% \n2) A等于30%，B大于20%小于30%，C小于30% 等级合计最小比例大于100%（如以下2个场景） 1)A大于30%，B大于70%，C大于10% \n2) A等于30%，B大于50%小于60%，C大于30%\n";
    /**
     * A single default "=100" row on level 1 passes every ratio check, so required-field cases
     * only show required messages.
     */
    private static final String VALID_RULE = rule("=", 100, 1);

    private static List<String> nordisRule(Class<?> plugin, String fields, String... rules) throws Exception {
        return batch(plugin, record(fields, rules));
    }

    private static String record(String fields, String... rules) {
        // A non-empty fields string must end with a comma, because it goes straight before
        // orgperfentry.
        return "{" + fields + "'orgperfentry':[{'ratioruleentry':[" + String.join(",", rules) + "]}]}";
    }

    private static List<String> batch(Class<?> plugin, String... records) throws Exception {
        return run("{'entity':'pbs_nordisrule','operation':'submit','plugin':'" + plugin.getName() + "','records':[" + String.join(",", records) + "]}");
    }

    /**
     * One rule can cover several levels, for example rule("<", 50, 1, 2).
     */
    private static String rule(String opeTwo, int numTwo, long... levels) {
        return "{'exptype':'1','opetwo':'" + opeTwo + "','numtwo':" + numTwo + ",'mulscorelevels':" + levels(levels) + "}";
    }

    private static String between(int numOne, int numTwo, long level) {
        return "{'exptype':'2','opeone':'>','numone':" + numOne + ",'opetwo':'<','numtwo':" + numTwo + ",'mulscorelevels':" + levels(level) + "}";
    }

    private static String notLimit(long level) {
        return "{'exptype':'3','mulscorelevels':" + levels(level) + "}";
    }

    private static String levels(long... levels) {
        // Each level is a multi-basedata row referencing level n by id.
        return Arrays.stream(levels).mapToObj(level -> "{'fbasedataid':{'id':" + level + "}}").collect(Collectors.joining(",", "[", "]"));
    }

    private static List<String> required(String fields) throws Exception {
        // The prefix switches on isendeflevelrule and adds VALID_RULE, so only the required check
        // can report.
        return nordisRule(NordisRuleRequiredOp.class, "'isendeflevelrule':true," + fields, VALID_RULE);
    }

    @Test
    void submitChecksRatioRules() throws Exception {
        // The default "=" rows sum to 30+40+20 = 90, not 100.
        assertEquals(List.of(SUM_NOT_100), nordisRule(NordisRuleSubmitOp.class, "", rule("=", 30, 1), rule("=", 40, 2), rule("=", 20, 3)));
        // The first record passes, and the second sums to 30+40 = 70, so only #2 is reported.
        assertEquals(List.of(SUM_NOT_100.replace("#1", "#2")),
                batch(NordisRuleSubmitOp.class, record("", VALID_RULE), record("", rule("=", 30, 1), rule("=", 40, 2))));
    }

    @Test
    void requiredOpChecksRequiredFieldsThenRatioRules() throws Exception {
        // The missing level style and the sum 30+60 = 90 are both reported, required message
        // first.
        assertEquals(List.of("record new #1: 请填写“默认等级样式”。", SUM_NOT_100),
                nordisRule(NordisRuleRequiredOp.class, "'isendeflevelrule':true,", rule("=", 30, 1), rule("=", 60, 2)));
    }

    @Test
    void ratioRules() throws Exception {
        assertEquals(List.of("record new #1: 各等级的“比例规则设置”不支持全部设为“区间”。"),
                nordisRule(NordisRuleSubmitOp.class, "", between(10, 50, 1), between(40, 60, 2)));
        assertEquals(List.of("record new #1: 各等级比例规则不支持全部设置为“不限制”。"),
                nordisRule(NordisRuleSubmitOp.class, "", notLimit(1), notLimit(2)));
        assertEquals(List.of("record new #1: “比例规则设置”的第“2”行：请填写必填项。"),
                nordisRule(NordisRuleSubmitOp.class, "", rule("=", 100, 1), rule(">", 0, 2)));
        // ">20" on level 1 merges with "<50" on levels 1 and 2 into (20,50), so the minimum sum is 105.
        assertEquals(List.of(RANGE_WITHOUT_100),
                nordisRule(NordisRuleSubmitOp.class, "", rule("<", 50, 1, 2), rule(">", 20, 1), rule("=", 85, 3)));
        // The largest possible sum is 30+30+30 = 90, below 100.
        assertEquals(List.of(RANGE_WITHOUT_100),
                nordisRule(NordisRuleSubmitOp.class, "", rule("=", 30, 1), between(20, 30, 2), rule("<", 30, 3)));
        // The unlimited level 3 lets the total reach 100, so nothing is reported.
        assertEquals(List.of(), nordisRule(NordisRuleSubmitOp.class, "", rule("<=", 20, 1), between(40, 60, 2), notLimit(3)));
        // 30+40+30 = 100 passes.
        assertEquals(List.of(), nordisRule(NordisRuleSubmitOp.class, "", rule("=", 30, 1), rule("=", 40, 2), rule("=", 30, 3)));
    }

    @Test
    void requiredFields() throws Exception {
        // Every case puts a valid first row before the tested row, so the failure is always row 2.
        String rowMissing = "record new #1: “等级转换”的第“2”行：请填写必填项。";
        String score = "'defaultlevelstyle':'1','scoresystem':{'id':1},'levelconvertentry':[{'scoreminoperation':'>=','minscore':90},";
        String rank = "'defaultlevelstyle':'2','levelconvertentry':[{'minrank':1,'maxrank':3},";
        // With isendeflevelrule off, no required field is checked.
        assertEquals(List.of(), nordisRule(NordisRuleRequiredOp.class, "'isendeflevelrule':false,", VALID_RULE));
        assertEquals(List.of("record new #1: 请填写“评分体系”。"), required("'defaultlevelstyle':'1',"));
        // An empty row has no score bound at all.
        assertEquals(List.of(rowMissing), required(score + "{}],"));
        // The max operation has no number.
        assertEquals(List.of(rowMissing), required(score + "{'scoremaxoperation':'<'}],"));
        // The minimum bound is complete, but maxscore has no scoremaxoperation.
        assertEquals(List.of(rowMissing), required(score + "{'scoreminoperation':'>=','minscore':60,'maxscore':90}],"));
        // A rank row lacks maxrank.
        assertEquals(List.of(rowMissing), required(rank + "{'minrank':4}],"));
        // minscore 0 counts as filled, since the check is only against null.
        assertEquals(List.of(), required(score + "{'scoreminoperation':'>=','minscore':0,'scoremaxoperation':'<','maxscore':90}],"));
        assertEquals(List.of(), required(rank + "{'minrank':4,'maxrank':10}],"));
        // Each record of a batch is checked, and only its first failing row is reported.
        assertEquals(List.of(rowMissing.replace("#1", "#2")), batch(NordisRuleRequiredOp.class,
                record("'isendeflevelrule':false,", VALID_RULE), record("'isendeflevelrule':true," + score + "{},{}],", VALID_RULE)));
    }
}
