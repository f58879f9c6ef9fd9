/*
 * Passes a LocationSource, or null, to a GoogleMap bound at construction, shaped as a Function2
 * for use as a property setter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.google.maps.android.compose

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource

/**
 * Sets the location source for the map.
 *
 * @see GoogleMap.setLocationSource
 */
internal class MapLocationSourceSetter(private val map: GoogleMap) :
    Function2<MapPropertiesNode, LocationSource?, Unit> {
    /**
     * The node argument goes unused, so every call writes to the constructor's map.
     */
    override fun invoke(node: MapPropertiesNode, value: LocationSource?) {
        map.setLocationSource(value)
    }
}
