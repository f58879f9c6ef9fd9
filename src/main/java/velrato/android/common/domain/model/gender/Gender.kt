package velrato.android.common.domain.model.gender

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.R

/** A user's gender as the platform stores it ("m", "f", ...). */
enum class Gender(val initial: String, @StringRes val nameResId: Int, @DrawableRes val drawableResId: Int?) {
    MALE("m", R.string.gender_male, R.drawable.ic_gender_male),
    FEMALE("f", R.string.gender_female, R.drawable.ic_gender_female),
    OTHER("o", R.string.gender_other, null),
    PREFER_NOT_TO_SAY("x", R.string.gender_prefer_not_to_say, null),
    UNKNOWN("", R.string.gender_unknown, null);

    companion object {
        /** Reads an initial or a full name ("female"); anything else is UNKNOWN. */
        @JvmStatic
        fun fromString(value: String?): Gender {
            val text = value?.trim()?.lowercase() ?: return UNKNOWN
            return entries.firstOrNull { it != UNKNOWN && (it.initial == text || it.name.lowercase() == text) }
                ?: when (text) {
                    "male" -> MALE
                    "female" -> FEMALE
                    "other" -> OTHER
                    else -> UNKNOWN
                }
        }
    }
}
