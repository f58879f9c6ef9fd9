/*
 * Deletes all stored club features, then removes every preference whose key starts with
 * "feature.". Unlike the club goals and clubs tasks, it resets no sync timestamp.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.operation.DeleteAllClubFeatures
import javax.inject.Inject

class ClubFeaturesCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubFeatureDataMapper: ClubFeatureDataMapper

    /**
     * Suspends while the database delete runs. If that delete throws, the preference sweep below
     * is never reached.
     */
    suspend fun clean() {
        DeleteAllClubFeatures().execute()

        // remove any feature settings
        VelratoAppBase.prefs.removeKeysWithPrefix("feature.")
    }

}
