/*
 * Writes the indoor flag to a GoogleMap bound at construction, shaped as a Function2 so it can
 * serve as a property setter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.google.maps.android.compose

import android.os.RemoteException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Forwards the flag to the map's delegate; remote failures are rethrown unchecked.
 */
internal class MapIndoorEnabledSetter(private val map: GoogleMap) :
    Function2<MapPropertiesNode, Boolean, Unit> {
    /**
     * The node argument goes unused, so every call writes to the constructor's map.
     */
    override fun invoke(node: MapPropertiesNode, value: Boolean) {
        try {
            map.isIndoorEnabled = value
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }
}
