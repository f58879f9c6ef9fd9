package velrato.android.common.domain.api.socialupdate.requestbody

/**
 * 1 likes, 0 takes the like back.
 */
data class LikeRequestBody(val like: Int)
