/*
 * Callbacks reporting a member card activation request's outcome and message, or its failure.
 */
package com.mellador.watsons.android.interfaces;

public interface MCMemberCardActivationHttpRequestListener {

    void MCMemberCardActivationHttpRequestDidFinish(Boolean isSuccess, String message);

    void MCMemberCardActivationHttpRequestDidFail();
}
