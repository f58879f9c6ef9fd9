package velrato.android.common.domain.api.club

import velrato.android.common.domain.model.club.Club

/**
 * Club requests of the app flavour; the application module hands in the implementation.
 */
interface IClubRequester {

    /** The clubs of the logged in user; null when the request fails. */
    suspend fun getClubs(): List<Club>?
}
