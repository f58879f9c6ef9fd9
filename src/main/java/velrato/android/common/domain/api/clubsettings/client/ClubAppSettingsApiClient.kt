/*
 * Retrofit client that fetches, in one request, the app settings of the current user's clubs as a
 * ClubAppSettingsApiResponse list.
 */
package velrato.android.common.domain.api.clubsettings.client

import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponse
import retrofit2.Response
import retrofit2.http.GET

/**
 * The app settings of the user's clubs.
 */
interface ClubAppSettingsApiClient {

    @GET("user/current/club/appsettings")
    suspend fun getClubAppSettings(): Response<ClubAppSettingsApiResponse>
}
