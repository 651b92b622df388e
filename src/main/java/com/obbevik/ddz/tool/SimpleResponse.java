/*
 * Code-and-message response with no payload; toLzyResponse copies both fields into a new raw
 * LzyResponse whose data is left null.
 */
package com.obbevik.ddz.tool;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public int code;
    public String message;

    public LzyResponse toLzyResponse() {
        LzyResponse response = new LzyResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
