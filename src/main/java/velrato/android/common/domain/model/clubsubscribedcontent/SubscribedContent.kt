package velrato.android.common.domain.model.clubsubscribedcontent

/** Content of club [contentId] (a content club) that club [clubId] subscribes to. */
class SubscribedContent(
    val clubId: Long,
    val contentId: Long,
    val contentType: SubscribedContentType,
)
