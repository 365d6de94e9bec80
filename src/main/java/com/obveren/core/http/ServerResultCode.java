package com.obveren.core.http;

/**
 * Outcome of a request: OK, or the reason it failed. The server sends its result as a string code
 * (the "code" / "RESPONSECODE" field); local failures have negative codes of their own.
 */
public enum ServerResultCode {
    OK("000000"),
    NEED_LOGIN("401"),
    SERVER_DOWN("500"),
    IS_BINDED_WECHAT("24"),
    IS_BIND_TRC_ACCOUNT("25"),
    MUST_RESET_LOGIN_PWD("601"),
    NO_DATA("-1"),
    NETWORK_ERROR("-2"),
    TIME_OUT("-3"),
    CANCELED_BY_USER("-4"),
    DATA_PARSE_ERROR("-5"),
    UNKNOWN_ERROR("-99");

    /**
     * The other success code the envelopes accept besides "000000".
     */
    private static final String OK_ALT = "200";

    private final String code;

    ServerResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * A null, missing or unknown code is UNKNOWN_ERROR, so it takes the error path.
     */
    public static ServerResultCode fromCode(String code) {
        if (code == null) return UNKNOWN_ERROR;
        // Trimmed so that a padded code such as " 401 " still matches its constant.
        code = code.trim();
        // Checked before the loop because "200" is not the code of any constant; it still maps to
        // OK.
        if (OK_ALT.equals(code)) return OK;
        for (ServerResultCode value : values()) {
            if (value.code.equals(code)) return value;
        }
        // Unknown server codes and unknown negative codes both end here, on the error path.
        return UNKNOWN_ERROR;
    }

    /**
     * The RESPONSECODE envelope uses the same codes ("000000" is success).
     */
    public static ServerResultCode fromResponseCode(String responseCode) {
        return fromCode(responseCode);
    }
}
