/*
 * Another advertise status callback that ignores both success and failure, declared in reverse
 * order.
 */
package com.qn.device.out;

import com.dravanex.scale.decoder.AdvertiseStatusCallback;

class EmptyAdvertiseStatusCallbackAlt implements AdvertiseStatusCallback {

    @Override
    public final void onAdvertiseSuccess() {
    }

    @Override
    public final void onAdvertiseFailure() {
    }
}
