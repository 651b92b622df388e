/*
 * Generic serializable response envelope with a numeric code, a message and a typed payload, whose
 * toString prints each field on its own indented line.
 */
package com.obbevik.ddz.tool;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmessage=\'" + message + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
