package velrato.android.common.presentation.navigation

/**
 * Navigation to the diary screens. The application's Navigator implements it; nothing calls the
 * diary screens through this type, so it declares no members of its own.
 */
interface IDiaryNavigator
