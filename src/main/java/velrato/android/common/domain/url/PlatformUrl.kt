package velrato.android.common.domain.url

import velrato.android.common.R
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class PlatformUrl @Inject constructor() {
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    // Web platform url.
    fun getPlatformUrl(): String {
        return resourceRetriever.getString(R.string.cloud_url)
    }

    /** The platform url without its closing slash, to append paths such as "/images/..." to. */
    fun getBaseUrl(): String = getPlatformUrl().trimEnd('/')

    fun getPlatformSupportUrl(): String {
        return resourceRetriever.getString(R.string.vg_platform_support_url)
    }
}
