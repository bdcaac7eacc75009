/*
 * Required-field check of nordis rules, registered before the ratio-rule check. When the default
 * level rule (isendeflevelrule) is on, defaultlevelstyle must be filled. For the score style,
 * scoresystem must be filled too, and each levelconvertentry row needs at least one score bound,
 * each bound with both its operation and its number. For the rank style each row needs minrank and
 * maxrank. Every entity is examined; the first failing row ends the check of its entity with one message.
 */
package kd.opmc.pbs.opplugin.web.nordisrule.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 比例规则必填项校验器
 */
public class NordisRuleRequiredValidator extends AbstractValidator {
    /**
     * 默认等级样式：分数
     */
    private static final String SCORE_STYLE = "1";
    /**
     * 默认等级样式：排名
     */
    private static final String RANK_STYLE = "2";

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (!Boolean.TRUE.equals(dataEntity.get("isendeflevelrule"))) {
                continue;
            }
            String levelStyle = dataEntity.getString("defaultlevelstyle");
            if (HRStringUtils.isEmpty(levelStyle)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写“默认等级样式”。", "NordisRuleRequiredValidator_0", "opmc-pbs-opplugin"));
                continue;
            }
            if (SCORE_STYLE.equals(levelStyle) && ObjectUtils.isEmpty(dataEntity.get("scoresystem"))) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写“评分体系”。", "NordisRuleRequiredValidator_1", "opmc-pbs-opplugin"));
                continue;
            }
            // 获取“等级转换”分录
            DynamicObjectCollection levelConvertEntry = dataEntity.getDynamicObjectCollection("levelconvertentry");
            for (int i = 0; i < levelConvertEntry.size(); i++) {
                DynamicObject levelConvert = levelConvertEntry.get(i);
                boolean missing = SCORE_STYLE.equals(levelStyle) ? this.checkScoreMustInput(levelConvert)
                        : RANK_STYLE.equals(levelStyle) && (levelConvert.get("minrank") == null || levelConvert.get("maxrank") == null);
                if (missing) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("“等级转换”的第“{0}”行：请填写必填项。", "NordisRuleRequiredValidator_2", "opmc-pbs-opplugin", i + 1));
                    break;
                }
            }
        }
    }

    /**
     * 分数样式下至少填写一个分数界限，且每个界限的操作符与分数须同时填写；有必填项未填写时返回 true
     */
    private boolean checkScoreMustInput(DynamicObject levelConvert) {
        boolean minOperation = !HRStringUtils.isEmpty(levelConvert.getString("scoreminoperation"));
        boolean minScore = levelConvert.get("minscore") != null;
        boolean maxOperation = !HRStringUtils.isEmpty(levelConvert.getString("scoremaxoperation"));
        boolean maxScore = levelConvert.get("maxscore") != null;
        return !(minOperation || minScore || maxOperation || maxScore) || minOperation != minScore || maxOperation != maxScore;
    }
}
