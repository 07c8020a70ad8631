package com.zhouyou.http.exception;

/**
 * Stand-in for the HTTP library's exception, which no registry here serves: a failed request and
 * its code (the HTTP status, or -1 when no answer came).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
