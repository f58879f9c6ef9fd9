/*
 * Holds one integer named follow, with data-class equality and copy.
 */
package velrato.android.common.domain.api.userprofile.jsonmodel

data class FollowRequestBody(val follow: Int)
