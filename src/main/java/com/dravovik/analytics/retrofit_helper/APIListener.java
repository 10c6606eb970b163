/*
 * Receives API call outcomes by request id: a network failure, a success with a payload, or
 * another failure.
 */
package com.dravovik.analytics.retrofit_helper;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public interface APIListener {
    void onNetworkFailure(int id);
    void onSuccess(int id, Object object) throws IOException;
    void onFailure(int id, Object object);
}
