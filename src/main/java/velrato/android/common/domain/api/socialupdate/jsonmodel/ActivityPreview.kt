package velrato.android.common.domain.api.socialupdate.jsonmodel

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One exercise of a workout that a social update shows in its preview list.
 */
class ActivityPreview : Serializable {
    @Json(name = "act_id")
    var actId: Long = 0
    var name: String? = null
    var type: String = ""
    var thumb: String? = null
    var thumb_female: String? = null
    /** Comma-separated repetitions, one entry a set. */
    var reps: String = ""
    /** Seconds. */
    var duration: Long = 0
    var steps: Int = 0
}
