/*
 * Statuses of a runtime flow process, held in its procstatus field.
 */
package kd.opmc.pbs.business.domain.workflow.enums;

public enum FlowRuProcStatusEnum {
    /**
     * 执行中
     */
    RUNNING("1"),
    /**
     * 已暂停
     */
    STOP("2"),
    /**
     * 已挂起
     */
    PENDING("3");

    private final String code;

    FlowRuProcStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
