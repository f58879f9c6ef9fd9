package velrato.android.coaching.domain.api.coachprofile.requestbody

/**
 * The editable part of a coach's profile as it is sent to the server.
 */
data class CoachProfileRequestBody(
    val clubId: Long,
    val jobTitle: String,
    val bio: String,
    val skills: List<String>,
    val products: List<CoachProfileProductRequestBody>,
    val link: String?,
    val thumbId: String?,
    val phone: String?,
    val email: String?
)
