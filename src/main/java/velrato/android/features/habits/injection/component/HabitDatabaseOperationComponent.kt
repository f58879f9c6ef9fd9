package velrato.android.features.habits.injection.component

import velrato.android.features.habits.domain.sync.HabitsSync

/** Injects the habit sync task, which is built with new rather than by Dagger. */
interface HabitDatabaseOperationComponent {
    fun inject(habitsSync: HabitsSync)
}
