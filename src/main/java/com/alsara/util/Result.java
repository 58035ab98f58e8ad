/*
 * Wraps one integer result code and writes it as a JSON object, e.g. setResult(-1) gives
 * {"result":-1}.
 */
package com.alsara.util;

public class Result {
    private int result;

    public void setResult(final int result) {
        this.result = result;
    }

    public String toJson() {
        return "{\"result\":" + result + "}";
    }
}
