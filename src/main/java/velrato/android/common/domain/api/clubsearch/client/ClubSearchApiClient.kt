package velrato.android.common.domain.api.clubsearch.client

import velrato.android.common.domain.api.club.response.ClubV1GetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Clubs of the club finder inside a map area, optionally only those that offer every given
 * service.
 */
interface ClubSearchApiClient {

    @GET("club/search")
    suspend fun getClubsInLocation(
        @Query("act_as_club") clubId: Long,
        @Query("lat_max") latitudeNorth: Double,
        @Query("lat_min") latitudeSouth: Double,
        @Query("lng_max") longitudeEast: Double,
        @Query("lng_min") longitudeWest: Double,
        @Query("services[]") services: List<String>
    ): Response<ClubV1GetResponse>
}
