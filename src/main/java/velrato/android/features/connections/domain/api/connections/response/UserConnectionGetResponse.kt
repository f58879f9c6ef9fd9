/*
 * Holds the list-valued result of a user-connections GET response. The list is nullable, so an
 * absent result stays null.
 */
package velrato.android.features.connections.domain.api.connections.response

import com.squareup.moshi.JsonClass
import velrato.android.features.connections.domain.api.connections.jsonmodel.UserConnectionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Marks the class for Moshi adapter-based JSON reading and writing.
 */
@JsonClass(generateAdapter = true)
data class UserConnectionGetResponse(override var result: List<UserConnectionJsonModel>?) : GetResponseWithListResult<UserConnectionJsonModel>
