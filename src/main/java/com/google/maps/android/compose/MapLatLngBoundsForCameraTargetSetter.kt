@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.google.maps.android.compose

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Sets a bounding latLng which constrains the camera target such that the camera can never
 * leave this latLng.
 *
 * @see GoogleMap.setLatLngBoundsForCameraTarget
 */
internal class MapLatLngBoundsForCameraTargetSetter(private val map: GoogleMap) :
    Function2<MapPropertiesNode, LatLngBounds?, Unit> {
    override fun invoke(node: MapPropertiesNode, value: LatLngBounds?) {
        // Null is forwarded as is; the node argument is ignored and the constructor's map is used.
        map.setLatLngBoundsForCameraTarget(value)
    }
}
