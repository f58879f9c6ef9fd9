/*
 * Holds the comments that the CommentApiClient list calls return; the list is null when result is
 * missing.
 */
package velrato.android.common.domain.api.comment.response

import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel

class CommentGetResponse : GetResponseWithListResult<CommentJsonModel> {
    override var result: List<CommentJsonModel>? = null
}
