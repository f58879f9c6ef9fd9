/*
 * Decides which kinds of data may sync for the current user. Each check lets users who are not
 * club members through; club members instead need a club that enables the matching feature. The
 * last three methods reuse the progress tracker check or the coach flag.
 */
package velrato.android.common.domain.sync.permissions

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption

import javax.inject.Inject

class SyncPermissionInteractor @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    fun canSyncProgressTracker(): Boolean {
        return when {
            // Users outside any club are not limited by club features.
            !userDetails.isClubMember() -> true
            else -> clubFeatures.isEnabledByAnyClub(ClubFeatureOption.PROGRESS_TRACKER)
        }
    }

    fun canSyncFitnessClubs(): Boolean {
        return when {
            !userDetails.isClubMember() -> true
            // Direct access wins; otherwise the set stored in shared preferences under
            // club_features_enabled_by_any_club must contain amount_of_fitness_clubs, and a
            // missing set counts as empty, giving false.
            userDetails.hasFitnessClubsAccess() -> true
            else -> VelratoAppBase.prefs.getStringSet("club_features_enabled_by_any_club", emptySet())
                .contains("amount_of_fitness_clubs")
        }
    }

    fun canSyncHabits(): Boolean {
        val featureUnlocked = when {
            !userDetails.isClubMember() -> true
            else -> clubFeatures.isEnabledByAnyClub(ClubFeatureOption.HABITS)
        }

        // Habits never sync while acting as another account, even when a club unlocks the feature.
        val actAsOtherAccountDisabled = !actAsOtherAccountProvider.isActAsOtherAccountEnabled()

        return featureUnlocked && actAsOtherAccountDisabled
    }

    /** Whether the server's changes to the user's activities are downloaded: with the progress tracker. */
    fun canDownload(): Boolean = canSyncProgressTracker()

    /** Whether the user's own progress data syncs. */
    fun hasSyncPermission(): Boolean = canSyncProgressTracker()

    /** Whether the user syncs the data of clients, as a coach does. */
    fun hasClientSyncPermission(): Boolean = userDetails.isCoach()
}
