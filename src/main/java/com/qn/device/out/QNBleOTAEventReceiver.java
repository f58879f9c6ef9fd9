/*
 * Listens for broadcasts and, for any non-null intent, only logs a fixed message; the action,
 * extras and context are never read.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;

public class QNBleOTAEventReceiver extends BroadcastReceiver {
    private static final String TAG = "QNBleOTAEventReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        QNLogUtils.log(TAG, "当前device为null");
    }
}
