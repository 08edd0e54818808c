package com.mellador.watsons.android.interfaces;

import com.mellador.watsons.android.entities.MemberPointEnt;

import java.util.ArrayList;

/**
 * Callback for member points. The list parameter holds MemberPointEnt values.
 */
public interface MCMemberPointRequestListener {

    void MCMemberPointRequestDidFinish(Boolean isSuccess, String message, ArrayList<MemberPointEnt> pointList);

    void MCMemberPointRequestDidFail();
}
