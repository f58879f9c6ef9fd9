package velrato.android.common.domain.api.club

/**
 * Club requests of the app flavour; the application module hands in the implementation.
 */
interface IClubRequester
