package velrato.android.activity_core.domain.model.activityinstruction

import java.io.Serializable

/** One numbered step of how to do an activity. */
data class ActivityInstruction(val text: String, val order: Int = 0) : Serializable
