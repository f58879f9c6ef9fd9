package velrato.android.virtuagym.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * Writes the club to the prefs like [ClubPrefsDataMapper]. In a coaching build, a switch to
 * another club first removes the clients of the previous club, since a coach's clients belong
 * to one club.
 */
class FitnessClubPrefsDataMapper @Inject constructor() : ClubPrefsDataMapper() {

    @Inject
    lateinit var coachClientsCleanTask: CoachClientsCleanTask

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    override fun mapToPrefs(club: Club) {
        val previousClubId = VelratoAppBase.prefs.getPrimaryClubId()
        if (resourceRetriever.getBoolean(R.bool.coaching_ui) && previousClubId != 0L && previousClubId != club.id) {
            runBlocking { coachClientsCleanTask.clean() }
        }
        super.mapToPrefs(club)
    }
}
