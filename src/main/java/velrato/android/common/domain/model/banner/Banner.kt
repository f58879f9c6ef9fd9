package velrato.android.common.domain.model.banner

/** A banner of a club's home screen: an [image] that opens [url]; a deleted one is removed locally. */
data class Banner(
    val id: Long,
    val clubId: Long,
    val image: String,
    val url: String?,
    val position: Int,
    val isDeleted: Boolean,
)
