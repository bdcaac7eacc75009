/*
 * Operation plugin for nordis rules. It adds the fields that the validators read to the fields
 * loaded for the operation. It then registers the required-field validator and the ratio-rule
 * validator.
 */
package kd.opmc.pbs.opplugin.web.nordisrule;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.opplugin.web.nordisrule.validator.NordisRuleRequiredValidator;
import kd.opmc.pbs.opplugin.web.nordisrule.validator.NordisRuleSubmitOpValidator;

public final class NordisRuleRequiredOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // Each field or entry read by the validators should be listed here; one left out may be
        // absent from the entities they receive.
        args.getFieldKeys().add("isendeflevelrule");
        args.getFieldKeys().add("defaultlevelstyle");
        args.getFieldKeys().add("levelconvertentry");
        args.getFieldKeys().add("orgperfentry");
        args.getFieldKeys().add("scoresystem");
        args.getFieldKeys().add("maxscore");
        args.getFieldKeys().add("minscore");
        args.getFieldKeys().add("minrank");
        args.getFieldKeys().add("maxrank");
        args.getFieldKeys().add("scoremaxoperation");
        args.getFieldKeys().add("scoreminoperation");
        args.getFieldKeys().add("ratioruleentry");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The required-field check is registered before the ratio-rule check.
        args.addValidator(new NordisRuleRequiredValidator());
        args.addValidator(new NordisRuleSubmitOpValidator());
    }
}
