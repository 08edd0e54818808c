/*
 * Callbacks reporting a member card activation password setting request's outcome and message, or
 * its failure.
 */
package com.mellador.watsons.android.interfaces;

public interface MCMemberCardActivationPasswordSettingRequestListener {

    void MCMemberCardActivationPasswordSettingRequestDidFinish(Boolean isSuccess, String message);

    void MCMemberCardActivationPasswordSettingRequestDidFail();
}
