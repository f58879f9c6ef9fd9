package velrato.android.coaching.domain.api.coachprofile.requestbody

/**
 * One product a coach offers; a null price is sent as no price.
 */
data class CoachProfileProductRequestBody(
    val name: String,
    val price: Float?
)
