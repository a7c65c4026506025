/*
 * Parses a map of raw result strings once, in the constructor, and exposes the outcome through
 * getters only. resultStatus is copied straight from the map. The result entry is split on '&',
 * and its auth_code, result_code and user_id pairs fill the other three fields. A null map leaves
 * every field null, and an empty result keeps only resultStatus.
 */
package com.garnovia.lawchat.model.entity.me;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AuthResult implements Serializable {
    private String authCode;
    private String resultCode;
    private String resultStatus;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // result 形如 auth_code=xxx&result_code=200&user_id=xxx
        for (String pair : result.split("&")) {
            // Only the first '=' splits the pair, so a value containing '=' stays whole; a pair
            // without '=' is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote mark from passing both tests, where substring(1,
            // 0) would throw. For example, "abc" in quotes becomes abc.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys match exactly and case-sensitively. Unknown keys are ignored, and a repeated
            // key keeps its last value.
            if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getUserId() {
        return userId;
    }
}
