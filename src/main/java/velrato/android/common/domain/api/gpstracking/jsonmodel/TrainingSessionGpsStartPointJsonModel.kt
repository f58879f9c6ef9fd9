package velrato.android.common.domain.api.gpstracking.jsonmodel

import com.google.gson.annotations.SerializedName

/**
 * The absolute first point of a GPS path, stored as JSON beside the path, whose points are
 * relative to it. Written with the point's latitude, longitude and accuracy; read back as
 * lat/lng/alt.
 */
data class TrainingSessionGpsStartPointJsonModel(
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lng") val longitude: Double,
    @SerializedName("alt") val accuracy: Double,
) {
    val lat: Double get() = latitude
    val lng: Double get() = longitude
    val alt: Double get() = accuracy
}
