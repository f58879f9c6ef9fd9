package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An activity instance as the API sends and takes it. Times are in seconds since the epoch;
 * distance, speed and weights are in the units named by the request.
 */
@JsonClass(generateAdapter = true)
class ActivityJsonModel(
    var act_inst_id: Long? = null,
    var act_id: Long = 0,
    var client_id: String? = null,
    var user_id: Long? = null,
    var timestamp: Long? = null,
    var modified: Long? = null,
    var done: Int = 0,
    var deleted: Int = 0,
    var order: Int = 0,
    var kcal: Float = 0f,
    var duration: Long = 0,
    var distance: Float = 0f,
    var speed: Float = 0f,
    var steps: Int? = null,
    var set_type: Int = 0,
    var reps: List<Int>? = null,
    var weights: List<Float>? = null,
    var rests_after_sets: List<Int>? = null,
    var inst_rest_after_exercise: Int? = null,
    var coach_note: String? = null,
    var personal_note: String? = null,
    var planinst_id: Long? = null,
    var plan_id: Long? = null,
    var day_id: Int? = null,
    var day_name: String? = null,
    var external_activity_id: String? = null,
    var external_origin: String? = null,
    var event_id: String? = null,
    var device_id: Long? = null,
    var original_activity_instance_id: Long? = null,
    var rpe: Int? = null
) : JsonModel
