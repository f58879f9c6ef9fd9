/*
 * Click handler for a View whose invoke ignores the view and always throws a NullPointerException.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CoachAntSessionActivitySetDebugClickListeners1 : Lambda<Unit>(0), Function1<View, Unit> {
    override fun invoke(view: View) {
        throw NullPointerException()
    }
}
