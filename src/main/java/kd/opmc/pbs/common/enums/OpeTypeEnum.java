/*
 * Comparison operators of a ratio setting (opeone, opetwo).
 */
package kd.opmc.pbs.common.enums;

public enum OpeTypeEnum {
    LESSTHAN("<"),
    LESSTHANOREQUAL("<="),
    EQUAL("="),
    GREATERTHAN(">"),
    GREATERTHANOREQUAL(">=");

    private final String value;

    OpeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
