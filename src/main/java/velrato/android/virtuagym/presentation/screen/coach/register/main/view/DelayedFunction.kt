/*
 * Wraps a lambda in a function object that just calls it when invoked.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

internal class DelayedFunction(@JvmField val function: () -> Unit) : () -> Unit {

    override operator fun invoke() {
        this.function.invoke()
    }
}
