/*
 * Holds the answers and the request body of the credit endpoints. Both responses carry a nullable
 * list in result through GetResponseWithListResult, so shared list handling can read them alike.
 * The change body's property names are the JSON keys sent.
 */
package velrato.android.coaching.domain.api.credit.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryItemJsonModel
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

@JsonClass(generateAdapter = true)
data class ClubMemberCreditsResponse(
    override var result: List<ClubMemberCreditJsonModel>?
) : GetResponseWithListResult<ClubMemberCreditJsonModel>

/**
 * Each item is one balance change of a single credit, in the order the server lists them.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberCreditHistoryResponse(
    override var result: List<ClubMemberCreditHistoryItemJsonModel>?
) : GetResponseWithListResult<ClubMemberCreditHistoryItemJsonModel>

/**
 * A change of a credit's balance as a coach makes it; valid_until (seconds) only for added
 * credits.
 */
@JsonClass(generateAdapter = true)
data class ClubMemberCreditChangeRequestBody(
    val credits: Int,
    val note: String,
    val valid_until: Long?
)
