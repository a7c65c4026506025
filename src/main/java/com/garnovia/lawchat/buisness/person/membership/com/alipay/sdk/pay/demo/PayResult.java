/*
 * Splits a payment result string on semicolons and keeps only the resultStatus and result values.
 * For null or empty input, both stay null.
 */
package com.garnovia.lawchat.buisness.person.membership.com.alipay.sdk.pay.demo;

import android.text.TextUtils;

import java.io.Serializable;

public class PayResult implements Serializable {
    private String result;
    private String resultStatus;

    /** 解析支付结果串: resultStatus={..};memo={..};result={..}, 只取 resultStatus 和 result */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result" and would
            // otherwise be stored as result.
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // Takes the text between key={ and the last }. In "result={ok}" the prefix ends at 8 and }
        // sits at 10, giving "ok". A missing prefix or brace gives an empty string.
        return start < 0 || end < start + prefix.length() ? "" : content.substring(start + prefix.length(), end);
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
