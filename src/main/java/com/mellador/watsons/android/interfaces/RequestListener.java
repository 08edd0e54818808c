/*
 * Generic callbacks through which BaseRequest reports a parsed result or a failure.
 */
package com.mellador.watsons.android.interfaces;

public interface RequestListener {
    <T> void requestDidFinish(Boolean isSuccess, String message, T result);

    void requestDidFail();

    void requestCancle();


}
