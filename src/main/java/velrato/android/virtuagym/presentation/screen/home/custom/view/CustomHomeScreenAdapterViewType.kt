package velrato.android.virtuagym.presentation.screen.home.custom.view

/**
 * The row kinds of the custom club home list; the adapter picks each row's delegate by these.
 */
object CustomHomeScreenAdapterViewType {
    const val HEADER = 0
    const val TILE = 1
    const val BANNER = 2
}
