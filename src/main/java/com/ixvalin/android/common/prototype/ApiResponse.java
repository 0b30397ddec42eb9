/*
 * Holds a success flag, a payload of generic type T, and an ErrorBody.
 */
package com.ixvalin.android.common.prototype;

import B2.b_2;

import androidx.annotation.Keep;

public class ApiResponse<T> {

    @b_2("success")
    public boolean success;

    @b_2("data")
    public T data;

    @b_2("error")
    public ErrorBody error;

    @Keep
    public ApiResponse() {
    }
}
