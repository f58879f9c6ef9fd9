/*
 * Declares the activity-scoped Dagger component that fills the @Inject members of four habit
 * screens: habit detail, the habit library, the settings overview and settings detail.
 */
package velrato.android.features.habits.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity

@ActivityScope
@Component
interface HabitActivityComponent {
    fun injectHabitSettingsDetail(activity: HabitSettingsDetailActivity)
    fun injectHabitDetail(activity: HabitDetailActivity)
    fun injectHabitLibrary(activity: HabitLibraryActivity)
    fun injectHabitSettings(activity: HabitSettingsActivity)
}
