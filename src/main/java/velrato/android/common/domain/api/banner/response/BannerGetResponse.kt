/*
 * Body of the banner GET; result holds the banners and is null until the parser sets it.
 */
package velrato.android.common.domain.api.banner.response

import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

class BannerGetResponse : GetResponseWithListResult<BannerJsonModel> {
    override var result: List<BannerJsonModel>? = null
}
