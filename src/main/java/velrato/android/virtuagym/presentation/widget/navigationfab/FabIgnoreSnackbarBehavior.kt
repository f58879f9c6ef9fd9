/*
 * A CoordinatorLayout behavior for a FloatingActionButton that depends on every sibling except
 * Snackbar layouts, so a Snackbar never moves the button. When a dependency moves, the button
 * copies only upward (negative) translation. For example, -40 becomes -40, while +30 clamps to 0.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

class FabIgnoreSnackbarBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<FloatingActionButton>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        return dependency !is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        val translationY = Math.min(0f, dependency.translationY)

        child.setTranslationY(translationY)

        return true
    }
}
