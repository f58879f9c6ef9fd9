package velrato.android.common.domain.api.message.jsonmodel

import java.io.Serializable

/**
 * An image of a post or comment: its id for the image loader and its size in pixels.
 */
data class ImageJsonModel(
    val image: String = "",
    val width: Int = 0,
    val height: Int = 0,
) : Serializable
