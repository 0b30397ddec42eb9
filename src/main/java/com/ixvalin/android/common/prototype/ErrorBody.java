/*
 * Holds five public error fields, each tagged with a b_2 key string.
 */
package com.ixvalin.android.common.prototype;

import B2.b_2;

import androidx.annotation.Keep;

public class ErrorBody {

    /**
     * Integer rather than int, so it can stay null.
     */
    @b_2("status")
    public Integer status;

    @b_2("service")
    public String service;

    @b_2("code")
    public String code;

    @b_2("description")
    public String description;

    @b_2("params")
    public String params;

    @Keep
    public ErrorBody() {
    }
}
