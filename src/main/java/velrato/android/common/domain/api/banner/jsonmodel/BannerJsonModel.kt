package velrato.android.common.domain.api.banner.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/** A club banner as the v0 API sends it; deleted = 1 marks one that the club removed. */
class BannerJsonModel : JsonModel {
    var id: Long = 0
    @Json(name = "club_id")
    var clubId: Long = 0
    var image: String? = null
    var url: String? = null
    var position: Int = 0
    var deleted: Int = 0
}
