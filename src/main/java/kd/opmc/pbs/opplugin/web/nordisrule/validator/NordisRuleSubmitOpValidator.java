/*
 * Checks the ratio rules under each orgperfentry row of every entity. A row fails if its rules
 * are all "between" or all "not limit". It also fails if a rule lacks the fields its expression
 * type needs. Otherwise each rule becomes a (min, max) percentage pair from buildPairNum,
 * overlapping multi-level rules are merged or dropped, and the summed range must include 100. The
 * first failing row ends the check of its entity with one message.
 */
package kd.opmc.pbs.opplugin.web.nordisrule.validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.openapi.common.util.Pair;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.opmc.pbs.business.domain.nordisrule.enums.OperatorEnum;
import kd.opmc.pbs.common.enums.ExpTypeEnum;
import kd.opmc.pbs.common.enums.OpeTypeEnum;

/**
 * 比例规则设置校验器
 */
public class NordisRuleSubmitOpValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (ObjectUtils.isEmpty(dataEntities)) {
            // 如果数据实体为空，则直接返回。
            return;
        }
        entities:
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 获取“组织绩效”分录
            DynamicObjectCollection orgPerfEntry = dataEntity.getDynamicObjectCollection("orgperfentry");
            for (DynamicObject orgPerf : orgPerfEntry) {
                DynamicObjectCollection ratioRuleEntry = orgPerf.getDynamicObjectCollection("ratioruleentry");
                // With an empty ratio entry, both counts equal the size 0, so an empty row already
                // fails here as all "between".
                long count = ratioRuleEntry.stream()
                        .filter(ratioRule -> ratioRule.getString("exptype").equals(ExpTypeEnum.BETWEEN.getValue()))
                        .count();
                if (count == ratioRuleEntry.size()) {
                    addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("各等级的“比例规则设置”不支持全部设为“区间”。", "NordisRuleSubmitOpValidator_0", "opmc-pbs-opplugin"));
                    continue entities;
                }
                long notLimitCount = ratioRuleEntry.stream()
                        .filter(ratioRule -> ratioRule.getString("exptype").equals(ExpTypeEnum.NOT_LIMIT.getValue()))
                        .count();
                if (notLimitCount == ratioRuleEntry.size()) {
                    addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("各等级比例规则不支持全部设置为“不限制”。", "NordisRuleSubmitOpValidator_1", "opmc-pbs-opplugin"));
                    continue entities;
                }
                // The message row is 1-based, and only the first incomplete rule is reported.
                for (int i = 0; i < ratioRuleEntry.size(); i++) {
                    int row = i + 1;
                    if (this.checkRatioRuleMustInput(ratioRuleEntry.get(i))) {
                        this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("“比例规则设置”的第“{0}”行：请填写必填项。", "NordisRuleSubmitOpValidator_2", "opmc-pbs-opplugin", row));
                        continue entities;
                    }
                }
                // 最小比例与最大比例
                List<Pair<Integer, Integer>> pairNums = new ArrayList<>(10);
                // The iterator walks the live entry, and copiedList is a separate list of the same
                // rules. Each current rule is therefore compared with every rule, itself included. The
                // self-comparison is passed over because equal level sets are skipped.
                Iterator<DynamicObject> iterator = ratioRuleEntry.iterator();
                List<DynamicObject> copiedList = ratioRuleEntry.stream().collect(Collectors.toList());
                // The label lets a merge jump straight to the next current rule without adding that
                // rule's own pair.
                from:
                while (iterator.hasNext()) {
                    DynamicObject current = iterator.next();
                    DynamicObjectCollection currentLevels = current.getDynamicObjectCollection("mulscorelevels");
                    Set<Long> currentLevelSet = new HashSet<>(16);
                    // Every rule has at least one level by now, since an empty level list already
                    // failed the required check.
                    if (currentLevels != null) {
                        currentLevelSet = currentLevels.stream()
                                .map(currentItem -> currentItem.getLong("fbasedataid.id"))
                                .collect(Collectors.toSet());
                    }
                    boolean isContain = false;
                    incontain:
                    for (DynamicObject other : copiedList) {
                        DynamicObjectCollection otherLevels = other.getDynamicObjectCollection("mulscorelevels");
                        // Only a rule with two or more levels can properly contain another rule's
                        // levels.
                        if (otherLevels == null || otherLevels.size() <= 1) {
                            continue;
                        }
                        Set<Long> otherLevelSet = otherLevels.stream()
                                .map(otherItem -> otherItem.getLong("fbasedataid.id"))
                                .collect(Collectors.toSet());
                        // 当前规则的等级被其他规则的等级真包含时，当前规则不单独计入；
                        // 若两者的操作符构成上下限，则把其他规则的区间替换为合并后的区间
                        if (currentLevelSet.equals(otherLevelSet) || !otherLevelSet.containsAll(currentLevelSet)) {
                            continue;
                        }
                        String otherOpeTwo = other.getString("opetwo");
                        String opeTwo = current.getString("opetwo");
                        // A merge needs the containing rule to be an upper bound and the current rule
                        // a lower bound. For example, current "A >20" and other "A,B <50": if (0,50)
                        // is already in pairNums, it is replaced by (20,50).
                        if ((OperatorEnum.LT.getValue().equals(otherOpeTwo) || OperatorEnum.LTEQ.getValue().equals(otherOpeTwo))
                                && (OperatorEnum.GT.getValue().equals(opeTwo) || OperatorEnum.GTEQ.getValue().equals(opeTwo))) {
                            Iterator<Pair<Integer, Integer>> it = pairNums.iterator();
                            while (it.hasNext()) {
                                Pair<Integer, Integer> pair = it.next();
                                // The other rule's pair is rebuilt on every turn and does not depend
                                // on pair.
                                Pair<Integer, Integer> otherPair = this.buildPairNum(other);
                                if (Objects.equals(pair.getKey(), otherPair.getKey())
                                        && Objects.equals(pair.getValue(), otherPair.getValue())) {
                                    it.remove();
                                    pairNums.add(new Pair<>(current.getInt("numtwo"), other.getInt("numtwo")));
                                    // A merge can only happen when the other rule's pair was added
                                    // earlier, that is, when the other rule came first in the entry.
                                    continue from;
                                }
                            }
                        }
                        // A containing rule that does not lead to a merge marks the current rule as
                        // covered, so its own pair stays out of the sums.
                        isContain = true;
                        break incontain;
                    }
                    if (!isContain) {
                        pairNums.add(this.buildPairNum(current));
                    }
                }
                int sumMin = pairNums.stream()
                        .mapToInt(pairNum -> pairNum.getKey())
                        .sum();
                int sumMax = pairNums.stream()
                        .mapToInt(pairNum -> pairNum.getValue())
                        .sum();
                /* 校验比值之和:
                 *  所有的等级的最大比例之和<100% 或者 所有的等级的最小比例之和>100%] */
                if (sumMin != sumMax) {
                    // A range that cannot reach 100 fails. For example, "=30", ">20 <30" and "<30"
                    // give pairs (30,30), (20,30) and (0,30). That makes sumMin 50 and sumMax 90,
                    // which is below 100.
                    if (sumMin > 100 || sumMax < 100) {
                        // 等级合计最大比例小于100%（如以下2个场景）
                        //
                        // 1) A等于30%，B等于40%，C等于20%
                        //
                        // 2) A等于30%，B大于20%小于30%，C小于30%
                        // 等级合计最小比例大于100%（如以下2个场景）
                        // 1)A大于30%，B大于70%，C大于10%
                        //
                        // 2) A等于30%，B大于50%小于60%，C大于30%
                        this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("等级合计最大比例小于100%（如以下2个场景） \n1) A等于30%，B等于40%，C等于20% \n2) A等于30%，B大于20%小于30%，C小于30% 等级合计最小比例大于100%（如以下2个场景）" +
                                " 1)A大于30%，B大于70%，C大于10% \n2) A等于30%，B大于50%小于60%，C大于30%\n" +
                                "", "NordisRuleSubmitOpValidator_3", "opmc-pbs-opplugin"));
                        continue entities;
                    }
                    // When the range from sumMin to sumMax includes 100, this row is accepted and the
                    // next row is checked.
                    continue;
                }
                // 最小比例与最大比例之和相等时，所有的“等级”的比例之和须等于100%。
                int sumNum = pairNums.stream()
                        .mapToInt(pairNum -> pairNum.getValue())
                        .sum();
                // This line is reached only when sumMin equals sumMax, so sumNum equals both. For
                // example, "=" rules 30, 40 and 30 pass, while 30, 40 and 20 give 90 and fail.
                if (sumNum != 100) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("当各等级“比例规则设置”都为“默认”和“=”时，比例之和须等于100%。", "NordisRuleSubmitOpValidator_4", "opmc-pbs-opplugin"));
                    continue entities;
                }
            }
        }
    }


    /**
     * 描述： 校验 "比例规则设置“ 中必填项是否填写 </br>
     * 等级列表为空时返回 true；
     * 当” 取值条件 “ 为 默认 时, ” 比例设置 “:”比例”必须填写，</br>
     * 当” 取值条件 “ 为 区间 时, ” 比例设置 “:”最小比例“和”最大比例“字段必须填写,</br>
     * 有必填项未填写时返回 true， 否则返回 false
     */
    private boolean checkRatioRuleMustInput(DynamicObject ratioRule) {
        // 等级列表
        DynamicObjectCollection mulScoreLevels = ratioRule.getDynamicObjectCollection("mulscorelevels");
        // An empty level list counts as a missing required field.
        if (CollectionUtils.isEmpty(mulScoreLevels)) {
            return true;
        }
        // 最小比例
        int numOne = ratioRule.getInt("numone");
        // 最大比例
        int numTwo = ratioRule.getInt("numtwo");
        // 最小比例操作符
        String opeOne = ratioRule.getString("opeone");
        // 最大比例操作符
        String opeTwo = ratioRule.getString("opetwo");
        // 取值条件
        String expType = ratioRule.getString("exptype");
        // 比例设置 取值条件为默认（只有一个比例设置）
        if (expType.equals(ExpTypeEnum.DEFAULT.getValue())) {
            // Zero counts as not filled, so a ratio of 0 is rejected.
            if (HRStringUtils.isEmpty(opeTwo) || numTwo <= 0) {
                return true;
            }
            // 比例设置 取值条件为区间（有最大比例和最小比例）
        } else if (expType.equals(ExpTypeEnum.BETWEEN.getValue())) {
            // Both bounds of a "between" rule need an operator and a positive number.
            if (HRStringUtils.isEmpty(opeOne) || numOne <= 0 || HRStringUtils.isEmpty(opeTwo) || numTwo <= 0) {
                return true;
            }
        }
        // Any other expression type, such as "not limit", needs no ratio fields.
        return false;
    }

    /**
     * 根据 等级对象和操作符构建 最大值和最小值只以它们的区间表达式, 最大值保存在对象的 Value 上,最小值保存在 Key 上面。
     * 如果是 "等于"操作符时，则此时的 最大值是 等于时的等级的比例 。
     */
    private Pair<Integer, Integer> buildPairNum(DynamicObject ratioRule) {
        // The pair stays (0,0) for a DEFAULT rule whose operator is not one of those listed below.
        Pair<Integer, Integer> result = new Pair<>(0, 0);
        String opeTwo = ratioRule.getString("opetwo");
        int numOne = ratioRule.getInt("numone");
        int numTwo = ratioRule.getInt("numtwo");
        ExpTypeEnum expType = ExpTypeEnum.valueToEnum(ratioRule.getString("exptype"));
        switch (expType) {
            case NOT_LIMIT:
                // "Not limit" covers the whole 0 to 100 range.
                result = new Pair<>(0, 100);
                break;
            case BETWEEN:
                result = new Pair<>(numOne, numTwo);
                break;
            case DEFAULT:
                // "<" and "<=" are treated alike, with no adjustment of the bound; for example,
                // "<30" gives (0,30).
                if (OpeTypeEnum.LESSTHAN.getValue().equals(opeTwo) || OpeTypeEnum.LESSTHANOREQUAL.getValue().equals(opeTwo)) {
                    result = new Pair<>(0, numTwo);
                } else if (OpeTypeEnum.EQUAL.getValue().equals(opeTwo)) {
                    // For example, "=40" gives (40,40).
                    result = new Pair<>(numTwo, numTwo);
                } else if (OpeTypeEnum.GREATERTHAN.getValue().equals(opeTwo) || OpeTypeEnum.GREATERTHANOREQUAL.getValue().equals(opeTwo)) {
                    // ">" and ">=" run up to 100; for example, ">20" gives (20,100).
                    result = new Pair<>(numTwo, 100);
                }
                break;
        }
        return result;
    }
}
