package velrato.android.common.presentation.widget.menu

/**
 * Drives a [BottomMenu]: which of its items show and its title. The screen hands the menu in,
 * sets the presenter's click listener on it and marks it initialized once its items are inflated.
 */
abstract class BottomMenuPresenter {

    lateinit var bottomMenu: BottomMenu

    var isInitialized: Boolean = false

    /** The listener that the menu's item clicks go to. */
    abstract fun getListener(): BottomMenu.OnMenuItemClickedListener
}
