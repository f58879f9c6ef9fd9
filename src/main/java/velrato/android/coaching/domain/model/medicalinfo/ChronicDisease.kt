package velrato.android.coaching.domain.model.medicalinfo

import androidx.annotation.StringRes
import velrato.android.coaching.R

/** The chronic diseases a coach can mark for a client; technicalValue is what a medical info row holds. */
enum class ChronicDisease(val technicalValue: String, @StringRes val nameResId: Int) {
    ASTHMA("asthma", R.string.chronic_disease_asthma),
    DIABETES("diabetes", R.string.chronic_disease_diabetes),
    HEART_DISEASE("heart_disease", R.string.chronic_disease_heart_disease),
    HIGH_BLOOD_PRESSURE("high_blood_pressure", R.string.chronic_disease_high_blood_pressure),
    ARTHRITIS("arthritis", R.string.chronic_disease_arthritis),
    EPILEPSY("epilepsy", R.string.chronic_disease_epilepsy),
    OTHER("other", R.string.chronic_disease_other);

    companion object {
        /** Null for a value that no disease has. */
        fun fromTechnicalValue(value: String?): ChronicDisease? = entries.firstOrNull { it.technicalValue == value }
    }
}
