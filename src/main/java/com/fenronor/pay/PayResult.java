package com.fenronor.pay;

import java.util.Map;

/**
 * The result map that PayTask.payV2 returns: resultStatus, result and memo. "9000" means paid,
 * "8000" means the result is still being confirmed; any other code is a failure or a cancel.
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads the three known keys. A null map, or a missing key, leaves the field null, which no
     * caller takes as paid.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        // Keys other than these three are ignored. Map keys are unique, so each field is set at
        // most once per parse.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    /**
     * Null until parse has run, and also when the map had no resultStatus key.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
