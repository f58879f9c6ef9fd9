package velrato.android.coaching.domain.model.medicalinfo

import androidx.annotation.StringRes
import velrato.android.coaching.R

/** The injuries a coach can mark for a client; technicalValue is what a medical info row holds. */
enum class Injury(val technicalValue: String, @StringRes val nameResId: Int) {
    NECK("neck", R.string.injury_neck),
    SHOULDER("shoulder", R.string.injury_shoulder),
    BACK("back", R.string.injury_back),
    ELBOW("elbow", R.string.injury_elbow),
    WRIST("wrist", R.string.injury_wrist),
    HIP("hip", R.string.injury_hip),
    KNEE("knee", R.string.injury_knee),
    ANKLE("ankle", R.string.injury_ankle),
    OTHER("other", R.string.injury_other);

    companion object {
        /** Null for a value that no injury has. */
        fun fromTechnicalValue(value: String?): Injury? = entries.firstOrNull { it.technicalValue == value }
    }
}
