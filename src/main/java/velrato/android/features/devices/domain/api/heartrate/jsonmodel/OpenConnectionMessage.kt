package velrato.android.features.devices.domain.api.heartrate.jsonmodel

import org.json.JSONObject

/**
 * The first message on a heart-rate socket: who is training, with which sensor, in which session
 * and for what kind of content.
 */
data class OpenConnectionMessage(
    val productId: Int,
    val memberId: Int,
    val trainerName: String,
    val deviceName: String,
    val macAddress: String?,
    val sessionId: Int,
    val type: String,
) {
    fun toJson(): String = JSONObject()
        .put("action", "open")
        .put("product_id", productId)
        .put("member_id", memberId)
        .put("trainer_name", trainerName)
        .put("device_name", deviceName)
        .put("mac_address", macAddress ?: JSONObject.NULL)
        .put("session_id", sessionId)
        .put("type", type)
        .toString()
}
