// Stand-in for OkGo's Response (com.lzy.okgo.model), written from this app's calls.
package com.lzy.okgo.model;

/**
 * Outcome of one call: the converted body on success, the exception on failure, and the OkHttp
 * response when one arrived.
 */
public class Response<T> {
    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.rawResponse = rawResponse;
        return response;
    }

    public T body() {
        return body;
    }

    /**
     * The failure's message for a failed call, else the HTTP status message.
     */
    public String message() {
        // A failed call gives the exception's message here. OkGo's message() gives the raw
        // response's status message, or null.
        if (exception != null) {
            return exception.getMessage();
        }
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
