package velrato.android.virtuagym.presentation.screen.settings.screen.account

// Ignores the new checked value and just runs the click action.
internal class WheelchairCheckboxChanged(val onClick: () -> Unit) : (Boolean) -> Unit {

    /**
     * The checkbox state is never applied here; the click action decides the new value.
     */
    override fun invoke(checked: Boolean) {
        onClick()
    }
}
