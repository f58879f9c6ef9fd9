/*
 * Deferred last step of a device disconnect: when run on the owner's handler, it clears the
 * connected device, sets the shared status to OK and reports that message.
 */
package com.qn.device.out;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

class DisconnectRunnable implements Runnable {
    public final QNBleApi owner;
    public final QNResultCallback callback;

    public DisconnectRunnable(QNBleApi owner, QNResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.connectedDevice = null;
        QNBleApi.lastStatus = CheckStatus.OK;
        String msg = QNBleApi.lastStatus.getMsg();
        callback.onResult(msg);
    }
}
