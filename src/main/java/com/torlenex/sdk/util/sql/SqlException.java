/*
 * Checked exception whose getMessage returns the text given to the constructor. deleteSql throws
 * it when a key field or key value is missing.
 */
package com.torlenex.sdk.util.sql;

public class SqlException extends Exception {

    /**
     * 异常信息
     */
    private String msg;

    public SqlException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
