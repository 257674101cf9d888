/*
 * Turns the app's own broadcasts into AdEvent calls. The userId, register and purchase actions
 * carry their values as extras, and JKSdk sends them with the package set.
 */
package com.bradedex.toutiaoadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the register, purchase and userId broadcasts to AdEvent.
 */
public class AdBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. Missing purchase extras give content_num 1, is_success false
        // and amount 0, and missing strings give null.
        String action = intent.getAction();
        if ("com.bradedex.action.userId".equals(action)) {
            AdEvent.setUserUniqueID(intent.getStringExtra("userId"));
        } else if ("com.bradedex.action.register".equals(action)) {
            AdEvent.register(intent.getStringExtra("method"));
        } else if ("com.bradedex.action.purchase".equals(action)) {
            AdEvent.purchase(intent.getStringExtra("content_type"), intent.getStringExtra("content_name"),
                    intent.getStringExtra("content_id"), intent.getIntExtra("content_num", 1),
                    intent.getStringExtra("payment_channel"), intent.getStringExtra("currency"),
                    intent.getBooleanExtra("is_success", false), intent.getIntExtra("amount", 0));
        }
    }
}
