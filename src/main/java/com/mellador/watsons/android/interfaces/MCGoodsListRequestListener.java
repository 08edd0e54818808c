/*
 * Callbacks reporting a goods list request's outcome, message and items, or its failure.
 */
package com.mellador.watsons.android.interfaces;

import com.mellador.watsons.android.entities.GoodsItemEnt;

import java.util.ArrayList;

public interface MCGoodsListRequestListener {
    void MCGoodsListRequestDidFinish(Boolean isSuccess, String message, ArrayList<GoodsItemEnt> goodsList) ;

    void MCGoodsListRequestDidFail() ;
}
