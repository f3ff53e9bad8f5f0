/*
 * Callback that receives a fetched response string and may throw JSONException.
 */
package com.zenvotro.checkexpertplus.widget;

import java.io.Serializable;

import org.json.JSONException;

public interface ResponseHandler extends Serializable {
    void onResult(String res) throws JSONException;
}
