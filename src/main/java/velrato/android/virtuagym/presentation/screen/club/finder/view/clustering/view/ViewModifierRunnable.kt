/*
 * Each run sends an empty message with code 1 to the given `ViewModifier`.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.view

internal class ViewModifierRunnable(private val modifier: DefaultClusterRenderer.ViewModifier) : Runnable {
    override fun run() {
        modifier.sendEmptyMessage(1)
    }
}
