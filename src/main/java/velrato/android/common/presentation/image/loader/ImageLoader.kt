package velrato.android.common.presentation.image.loader

import com.squareup.picasso.Picasso
import velrato.android.common.domain.url.PlatformUrl

/**
 * Loads images of the platform and from the web into views, through one shared Picasso.
 * Built by [ImageLoader_Factory.newInstance], which sets up [picasso] once.
 */
class ImageLoader {

    /** Where platform-relative image ids such as "/images/profile_pic.png" are fetched from. */
    var platformUrl: PlatformUrl? = null

    /**
     * The full URL of [imageId]: a web address stays as it is, a platform path is put after the
     * platform's base URL. An empty id gives an empty URL.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getImageUrl(imageId: String?, imageFormat: ImageQualityPath): String {
        if (imageId.isNullOrEmpty() || imageId.startsWith("http://") || imageId.startsWith("https://")) {
            return imageId.orEmpty()
        }
        val base = platformUrl?.getPlatformUrl().orEmpty().trimEnd('/')
        return "$base/${imageId.trimStart('/')}"
    }

    /** Loads [url] as given. */
    fun load(url: String?): ImageLoaderBuilder {
        val builder = ImageLoaderBuilder()
        builder.requestCreator = (picasso ?: Picasso.get()).load(url?.takeIf { it.isNotEmpty() })
        return builder
    }

    /** Loads the image [imageId]; a crop scales it to the size of [imageFormat]. */
    fun load(imageId: String?, imageFormat: ImageQualityPath): ImageLoaderBuilder {
        val builder = load(getImageUrl(imageId, imageFormat))
        builder.size = imageFormat
        return builder
    }

    companion object {
        @JvmField
        var picasso: Picasso? = null
    }
}
