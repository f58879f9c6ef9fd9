package velrato.android.coaching.domain.model.note

import androidx.annotation.StringRes
import velrato.android.coaching.R

/**
 * The kinds of notes a coach keeps about a client. technicalValue is the stored value, the
 * lower-case name, so valueOf of the upper-cased value finds the type again.
 */
enum class MemberNoteType(val technicalValue: String, @StringRes val nameResId: Int) {
    GENERAL("general", R.string.member_note_type_general),
    TRAINING("training", R.string.member_note_type_training),
    NUTRITION("nutrition", R.string.member_note_type_nutrition),
    MEDICAL("medical", R.string.member_note_type_medical)
}
