/*
 * Pulls the resultStatus value out of a payment result string; it stays null when the string is
 * null or has no such part.
 */
package com.lannozo.www.ailipay;

/**
 * Alipay's answer to a payment, "resultStatus={..};memo={..};result={..}": its status code.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                // Keeps the text between the opening brace and the last closing brace:
                // "resultStatus={123}" gives "123".
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
