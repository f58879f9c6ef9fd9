/*
 * Declares a view-scoped Dagger component whose three methods fill the @Inject members of two
 * habit widgets and the habit introduction dialog; each must call its method before it uses those
 * members.
 */
package velrato.android.features.habits.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.features.habits.presentation.widget.selvanix.view.SelvaNixWidget
import velrato.android.features.habits.presentation.widget.cyvonix.view.CyvoNixWidget

@ViewScope
@Component
interface HabitViewComponent {
    fun injectSelvaNixWidget(widget: SelvaNixWidget)
    fun injectCyvoNixWidget(widget: CyvoNixWidget)
    fun injectHabitIntroductionDialog(dialog: HabitIntroductionDialog)
}
