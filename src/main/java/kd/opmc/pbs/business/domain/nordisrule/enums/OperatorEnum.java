/*
 * Bound operators of a nordis ratio rule. They are compared with the same opetwo field as
 * OpeTypeEnum, so each operator has the same value in both.
 */
package kd.opmc.pbs.business.domain.nordisrule.enums;

public enum OperatorEnum {
    LT("<"),
    LTEQ("<="),
    GT(">"),
    GTEQ(">=");

    private final String value;

    OperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
