package velrato.android.coaching.domain.api.coachprofile.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A coach's public profile; property names mirror the JSON keys. Skills are technical names,
 * action_link_enabled is 1 when the action link shows.
 */
@JsonClass(generateAdapter = true)
data class CoachProfileJsonModel(
    var user_id: Long,
    var member_id: Long,
    var first_name: String,
    var last_name: String,
    var job_title: String,
    var image: String?,
    var bio: String?,
    var phone: String?,
    var email: String?,
    var link: String?,
    var action_link: String?,
    var action_link_label: String?,
    var action_link_enabled: Int?,
    var gender: String?,
    var skills: List<String>?,
    var products: List<Product>?
) : JsonModel {

    @JsonClass(generateAdapter = true)
    data class Product(
        var name: String,
        var price: String?,
        var currency_sign: String?
    )
}
