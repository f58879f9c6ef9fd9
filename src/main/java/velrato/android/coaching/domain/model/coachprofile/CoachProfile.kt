package velrato.android.coaching.domain.model.coachprofile

import velrato.android.common.domain.model.gender.Gender
import java.io.Serializable

/**
 * Holds a coach's profile for display and editing, Serializable so it can be passed whole. The
 * full name and contact flags are computed once at construction, so a copy with changed fields
 * recomputes them.
 */
data class CoachProfile(
    val userId: Long,
    val memberId: Long,
    val firstName: String,
    val lastName: String,
    val jobTitle: String,
    val thumbId: String?,
    val gender: Gender,
    val bio: String?,
    val phone: String?,
    val email: String?,
    val link: String?,
    val action_link: String?,
    val action_link_label: String?,
    val action_link_enabled: Boolean,
    val skills: List<CoachSkill>,
    val products: List<CoachProfileProduct>
) : Serializable {
    /**
     * Example: "Ann" and "" give "Ann " with a trailing space.
     */
    val fullName: String = "${firstName.orEmpty()} ${lastName.orEmpty()}"
    val hasPhone = !phone.isNullOrEmpty()
    val hasEmail = !email.isNullOrEmpty()
    val hasLink = !link.isNullOrEmpty()
    /**
     * True when at least one of phone, email or link is non-empty.
     */
    val hasContactInfo = hasPhone || hasEmail || hasLink

    /** The action link fields under the names the screens read them by. */
    val actionLink: String? get() = action_link
    val actionLinkLabel: String? get() = action_link_label
    val actionLinkEnabled: Boolean get() = action_link_enabled
}
