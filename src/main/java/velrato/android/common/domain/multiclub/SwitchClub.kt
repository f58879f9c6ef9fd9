/*
 * Makes the given club the current one. It loads the club, its features, optional custom home
 * screen settings and the member record on the IO dispatcher, then attaches features and settings
 * to the club object. It writes the club into prefs, replaces member prefs and clears the
 * explore-load timestamps so that data reloads. switchTo wraps the outcome in a Result and reports
 * an analytics event, while switchToAsync lets exceptions escape, sends no event and turns null
 * features into an empty list. Both need field injection done before they are called.
 */
package velrato.android.common.domain.multiclub

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchClub @Inject constructor() {

    companion object {
        @JvmStatic
        fun updateMember(club: SwitchClub, clubMember: ClubMember?) {
            // Clearing every key with the member prefix first keeps the previous club's member
            // values from lingering, and a null member leaves no member keys at all.
            VelratoAppBase.prefs.removeAllWithPrefix("member.")
            if (clubMember != null) {
                club.clubMemberInteractor.updatePrefs(clubMember)
            }
        }
    }

    @Inject lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var customHomeScreenSettingsRepository: CustomHomeScreenSettingsRepository
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper
    @Inject lateinit var clubMemberRepository: ClubMemberRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var clubMemberInteractor: ClubMemberInteractor
    @Inject lateinit var userDetails:UserDetails

    /**
     * Runs on IO, and any exception inside becomes Result.failure instead of reaching the caller.
     * That includes the NullPointerException thrown when no club exists for the id.
     */
    suspend fun switchTo(clubId: Long): Result<Club> {
        return withContext(Dispatchers.IO) {
            try {
                val club = clubRepository.findByIdAsync(clubId)
                val clubFeatures = clubFeatureRepository.findByClubIdAsync(clubId)

                // Only retrieve custom home screen settings when none of these checks apply
                val customHomeScreenSettings = if (userDetails.excludesCustomHomeScreen() || userDetails.excludesClubHomeScreen() || userDetails.excludesMemberHomeScreen()) {
                    null
                } else {
                    customHomeScreenSettingsRepository.findByClubIdAsync(clubId)
                }
                val clubMember = clubMemberRepository.findByClubIdAsync(clubId)

                // Features are assigned exactly as loaded here, unlike switchToAsync, which
                // substitutes an empty list for null.
                club!!.clubFeatures = clubFeatures
                club.customHomeScreenSettings = customHomeScreenSettings

                // Club prefs are written before the member prefs are replaced and before the
                // timestamps are cleared.
                clubPrefsDataMapper.mapToPrefs(club)
                updateMember(this@SwitchClub, clubMember)
                // reset so the explore activities get loaded again for this club
                VelratoAppBase.prefs.remove("timestamp_activities_explore_loaded")
                // reset so the explore events get loaded again for this club
                VelratoAppBase.prefs.remove("timestamp_events_explore_loaded")
                // The analytics event fires only after every prefs update succeeded, and a failure
                // skips it.
                analyticsInteractor.onClubSwitched()
                Result.success(club)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Has no try/catch, so a missing club or repository error propagates to the caller, and no
     * analytics event is sent.
     */
    suspend fun switchToAsync(clubId: Long) {
        withContext(Dispatchers.IO) {
            val club = clubRepository.findByIdAsync(clubId)
            val clubFeatures = clubFeatureRepository.findByClubIdAsync(clubId)

            // Only retrieve custom home screen settings when none of these checks apply
            val customHomeScreenSettings = if (userDetails.excludesCustomHomeScreen() || userDetails.excludesClubHomeScreen() || userDetails.excludesMemberHomeScreen()) {
                null
            } else {
                customHomeScreenSettingsRepository.findByClubIdAsync(clubId)
            }
            val clubMember = clubMemberRepository.findByClubIdAsync(clubId)

            // A null feature list is stored as an empty list.
            club!!.clubFeatures = clubFeatures ?: arrayListOf()
            club.customHomeScreenSettings = customHomeScreenSettings

            clubPrefsDataMapper.mapToPrefs(club)
            updateMember(this@SwitchClub, clubMember)
            // reset so the explore activities get loaded again for this club
            VelratoAppBase.prefs.remove("timestamp_activities_explore_loaded")
            // reset so the explore events get loaded again for this club
            VelratoAppBase.prefs.remove("timestamp_events_explore_loaded")
        }
    }

    inner class ZipSwitchClubAction(){

    }
}
