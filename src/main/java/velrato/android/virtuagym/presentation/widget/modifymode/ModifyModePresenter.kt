package velrato.android.virtuagym.presentation.widget.modifymode

/**
 * A ModifyModePresenter is a convenience class to make interacting with a ModifyMode easier.
 */
abstract class ModifyModePresenter<Listener : ModifyMode.Listener, Mode : ModifyMode<Listener>>(
        val mode: Mode
) {

    /**
     * Does nothing when no mode is active, so calling it twice has no effect.
     */
    fun finishActionMode() {
        if (mode.isActive()) {
            mode.actionMode!!.finish()
        }
    }

}
