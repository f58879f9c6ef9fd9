package velrato.android.common.presentation.base

/**
 * Presenter of a whole screen; its coroutine scope follows the screen's lifecycle.
 */
open class ScreenPresenter : Presenter()
