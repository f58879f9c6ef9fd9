/*
 * Returns a callback that runs onTrue or onFalse, picked by the flag captured when the callback
 * was built.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

fun chooseOnToggle(boolean: Boolean, onTrue: () -> Unit, onFalse: () -> Unit): () -> Unit =
    {
        if (boolean) onTrue() else onFalse()
    }
