package velrato.android.activity_core.domain.api.activitydefinition.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An activity definition as the API sends it, under the keys of the activity definition table's
 * columns. Flags are 0 or 1, duration is in seconds, the *_keys and *_in_sets values are comma
 * separated.
 */
@JsonClass(generateAdapter = true)
class ActivityDefinitionJsonModel(
    var actdefid: Long? = null,
    var name: String? = null,
    var description: String? = null,
    var url_id: String? = null,
    var is_addable: Int? = null,
    var search_field: String? = null,
    var type: Int? = null,
    var content_type: Int? = null,
    var difficulty: Int? = null,
    var equipment: String? = null,
    var equipment_keys: String? = null,
    var primary_muscle_groups: String? = null,
    var primary_muscle_group_keys: String? = null,
    var secondary_muscle_groups: String? = null,
    var secondary_muscle_group_keys: String? = null,
    var duration: Long? = null,
    var video_male: String? = null,
    var video_female: String? = null,
    var still_male: String? = null,
    var still_female: String? = null,
    var thumbnail: String? = null,
    var thumbnail_female: String? = null,
    var ord: Int? = null,
    var gps_trackable: Int? = null,
    var met: Float? = null,
    var club_id: Long? = null,
    var pro_only: Int? = null,
    var uses_weights: Int? = null,
    var read_only: Int? = null,
    var is_class: Int? = null,
    var has_distance: Int? = null,
    var has_3d_animation: Int? = null,
    var avatar_rotation: Float? = null,
    var avatar_scale: Float? = null,
    var is_yoga: Int? = null,
    var is_standing_animation: Int? = null,
    var set_type: Int? = null,
    var reps_in_sets: String? = null,
    var seconds_in_sets: String? = null,
    var rest_after_sets: String? = null,
    var rest_period_after_exercise: Int? = null,
    var youtube_id_male: String? = null,
    var youtube_id_female: String? = null,
    var avatar_type: Int? = null,
    var external_video_id: String? = null,
    var category: String? = null,
    var deleted: Int? = null
) : JsonModel
