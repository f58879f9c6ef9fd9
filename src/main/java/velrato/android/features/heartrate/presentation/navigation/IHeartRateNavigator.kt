package velrato.android.features.heartrate.presentation.navigation

/**
 * Navigation of the heart-rate feature. The application's Navigator implements it; nothing calls
 * the heart-rate screens through this type, so it declares no members of its own.
 */
interface IHeartRateNavigator
