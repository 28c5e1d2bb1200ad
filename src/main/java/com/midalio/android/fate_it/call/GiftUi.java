/*
 * Static entry points that forward recharge and gift-dialog requests to whichever GiftUiHandler
 * AgoraManager currently holds. They do nothing when no handler is set, and they print, rather
 * than rethrow, any exception the handler throws.
 */
package com.midalio.android.fate_it.call;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class GiftUi {
    public static void showRecharge(Context context) {
        try{
            if (AgoraManager.getInstance().getUiHandler()!=null){
                AgoraManager.getInstance().getUiHandler().showRecharge(context);
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
    public static void showGiftDialog(Context context,String uid){
        try{
            if (AgoraManager.getInstance().getUiHandler()!=null){
                AgoraManager.getInstance().getUiHandler().showGiftDialog(context,uid);
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
