/*
 * Lets AchievementSyncWorker.inject fill the worker's fields; the worker casts the provided
 * component to this type.
 */
package velrato.android.features.achievements.injection.component

import velrato.android.features.achievements.domain.sync.AchievementSyncWorker

/** Application-level injections of the achievements feature. */
interface AchievementsApplicationComponent {
    fun injectAchievementSyncWorker(achievementSyncWorker: AchievementSyncWorker)
}
