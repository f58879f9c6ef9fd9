package velrato.android.coaching.domain.api.credit.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A member's credit product; property names mirror the JSON keys.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberCreditJsonModel(
    var credit_id: Long,
    var member_id: Long,
    var name: String?,
    var amount: Int?,
    var balance: Int?,
    var unlimited: Boolean?,
    var locked: Boolean?,
    var valid_until: String?
) : JsonModel

/**
 * One change of a credit's balance; times are in seconds.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberCreditHistoryItemJsonModel(
    var history_id: Long,
    var credits: Int,
    var action_date: Long,
    var valid_from: Long?,
    var valid_until: Long?,
    var unlimited: Boolean?,
    var usage_limit: Int?,
    var note: String?,
    var title: String?,
    var product_name: String?
) : JsonModel
