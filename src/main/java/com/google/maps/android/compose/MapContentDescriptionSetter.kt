@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.google.maps.android.compose

import android.os.RemoteException
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Forwards the string value to the node's map delegate; remote failures are rethrown unchecked.
 */
internal object MapContentDescriptionSetter : Function2<MapPropertiesNode, String?, Unit> {
    override fun invoke(node: MapPropertiesNode, value: String?) {
        // Reads the map from the node on every call, unlike the setters that hold a map from
        // construction.
        val map = node.map
        try {
            map.setContentDescription(value)
        } catch (e: RemoteException) {
            // Rethrown unchecked with the remote failure kept as its cause.
            throw RuntimeRemoteException(e)
        }
    }
}
