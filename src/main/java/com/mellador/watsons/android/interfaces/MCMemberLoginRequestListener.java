/*
 * Callbacks reporting a member login request's outcome, message and card status, or its failure.
 */
package com.mellador.watsons.android.interfaces;

import com.mellador.watsons.android.entities.CardStatusEnt;

public interface MCMemberLoginRequestListener {
    void MCMemberLoginRequestDidFinish(Boolean isSuccess, String message, CardStatusEnt status) ;

    void MCMemberLoginRequestDidFail() ;
}
