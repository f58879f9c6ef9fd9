/*
 * Wraps a nullable author callback and a social update as a zero-argument click handler that
 * passes the update's user id to that callback when invoked.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import velrato.android.common.domain.model.socialupdate.SocialUpdate

private class PostRowAuthorPageClick(
    private val onClick: ((Int?) -> Unit)?,
    private val update: SocialUpdate,
) : Function0<Unit> {
    override public fun invoke() {
    // The !! makes a null onClick throw NullPointerException here; a null userId is passed through
    // as is.
    onClick!!.invoke(update.userId)
    }
}
