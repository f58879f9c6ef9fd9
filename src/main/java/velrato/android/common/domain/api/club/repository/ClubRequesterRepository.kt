package velrato.android.common.domain.api.club.repository

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubJsonModelMapper
import velrato.android.common.domain.model.club.ClubMapper
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject

/**
 * Club requests of the user: joining a club.
 */
open class ClubRequesterRepository @Inject constructor() : IClubRequester {

    @Inject
    lateinit var clubMapper: ClubMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The HTTP answer comes back whole, so that the caller tells a refused join from a done one.
     */
    suspend fun addClub(clubId: Long): ApiResult<Response<ResponseBody>> = V2ApiRepository.executeApiCall {
        retrofitApiClient.getClubApiRequestClient().addClub(clubId)
    }

    /** The user's clubs as the platform sends them; null when the request or its answer fails. */
    override suspend fun getClubs(): List<Club>? {
        val result = V2ApiRepository.executeApiCall { retrofitApiClient.getClubApiRequestClient().getClubs() }
        val response = (result as? ApiResult.Success)?.data ?: return null
        val body = response.body()
        return if (response.isSuccessful && body != null) body.result.map { ClubJsonModelMapper().fromJsonModel(it) } else null
    }
}
