/*
 * Maps the numeric review and payment status codes from the server to enum values, each with a
 * display label.
 */
package com.solvero.clcwapp.bbs.model;

public enum ReviewStatus {

    SUCCESS(1, "审核通过"),

    APPROVING(2, "审核中"),

    PADDING(10, "支付中"),

    PAY_FAILURE(11, "支付失败");


    private int code;

    private String label;

    ReviewStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ReviewStatus fromCode(int code) {
        for (ReviewStatus status : ReviewStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }

        // Any unknown code, including 0 from a missing field, falls back to SUCCESS.
        return ReviewStatus.SUCCESS;
    }

    public boolean isSuccess() {
        return SUCCESS == this;
    }

    public String getLabel() {
        return label;
    }
}
