/*
 * Pulls the resultStatus value out of an Alipay result string by splitting on semicolons and
 * removing the braces. All other fields are ignored.
 */
package com.dormelin.weeye.alipay;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // A null string leaves resultStatus null.
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
