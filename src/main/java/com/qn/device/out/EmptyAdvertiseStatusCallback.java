/*
 * No-op advertise status callback that ignores both success and failure.
 */
package com.qn.device.out;

import com.dravanex.scale.decoder.AdvertiseStatusCallback;

class EmptyAdvertiseStatusCallback implements AdvertiseStatusCallback {
    @Override
    public final void onAdvertiseFailure() {
    }

    @Override
    public final void onAdvertiseSuccess() {
    }
}
