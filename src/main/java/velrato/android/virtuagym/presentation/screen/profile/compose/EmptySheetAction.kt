/*
 * Shared no-op function object; invoking it has no effect.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

private object EmptySheetAction : () -> Unit {
    override fun invoke() {}
}
