// Stand-in for the maker's HTTP SDK error: a failed request (offline, HTTP error, unreadable body).
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    /** No server configured or the connection failed. */
    public static final int NETWORK_ERROR = 1002;
    /** The body could not be read as the callback's type. */
    public static final int PARSE_ERROR = 1001;

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
