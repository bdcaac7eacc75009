/*
 * Expression types of a ratio rule (exptype), the condition that a level's ratio is set by.
 */
package kd.opmc.pbs.common.enums;

import java.util.Arrays;

public enum ExpTypeEnum {
    /**
     * 默认
     */
    DEFAULT("1"),
    /**
     * 区间
     */
    BETWEEN("2"),
    /**
     * 不限制
     */
    NOT_LIMIT("3");

    private final String value;

    ExpTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static ExpTypeEnum valueToEnum(String value) {
        return Arrays.stream(values()).filter(expType -> expType.value.equals(value)).findFirst().orElse(null);
    }
}
