package velrato.android.common.domain.api.comment.response

import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel

class CommentGetResponse {
    var result: List<CommentJsonModel>? = null
}
