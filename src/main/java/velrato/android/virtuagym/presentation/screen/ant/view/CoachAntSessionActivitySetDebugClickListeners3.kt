/*
 * Click handler that references the CoachAntSessionActivity companion object and then always
 * throws a NullPointerException, never using the view.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CoachAntSessionActivitySetDebugClickListeners3 : Lambda<Unit>(0), Function1<View, Unit> {
    override fun invoke(view: View) {
        CoachAntSessionActivity.Companion
        throw NullPointerException()
    }
}
