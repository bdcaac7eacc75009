/*
 * Submit plugin for nordis rules. It loads the ratioruleentry entry and runs the ratio-rule
 * validator on it.
 */
package kd.opmc.pbs.opplugin.web.nordisrule;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.opmc.pbs.opplugin.web.nordisrule.validator.NordisRuleSubmitOpValidator;

public class NordisRuleSubmitOp extends HRDataBaseOp {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		args.getFieldKeys().add("ratioruleentry");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new NordisRuleSubmitOpValidator());
	}
}
