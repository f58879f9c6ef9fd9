/*
 * Holds one page of coach clients: a required pagination status and a possibly null record list,
 * read by Moshi through the adapter named after this class.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.networking.api.response.BaseApiGetResponseV1
import velrato.android.networking.api.response.PaginationStatusJsonModel

@JsonClass(generateAdapter = true)
data class CoachClientGetResponse(
    override var status: PaginationStatusJsonModel,
    override var result: List<CoachClientJsonModel>?
) : BaseApiGetResponseV1<CoachClientJsonModel>
