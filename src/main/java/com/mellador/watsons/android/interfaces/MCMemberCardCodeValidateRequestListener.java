/*
 * Callbacks reporting a member card code validation's outcome and message, or its failure.
 */
package com.mellador.watsons.android.interfaces;

public interface MCMemberCardCodeValidateRequestListener {
    void MCMemberCardCodeValidateRequestDidFinish(Boolean isSuccess, String message);

    void MCMemberCardCodeValidateRequestDidFail();
}
