package velrato.android.common.domain.sync.task.user

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

/**
 * Syncs the logged in user: a profile changed on this device is sent first, then the user that
 * the platform holds is stored (prefs and user table). Data of another user is cleaned away
 * first; when the primary club changed, the app switches to it. The USER timestamp is updated on
 * success; the task emits the number of rows written.
 */
class UserSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var userRequester: IUserRequester
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var userDataMapper: UserDataMapper
    @Inject lateinit var cleaner: Cleaner
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var switchClub: SwitchClub
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var firebaseRemoteConfigInteractor: FirebaseRemoteConfigInteractor

    override fun sync(): Single<Number> = startSync()

    fun startSync(): Single<Number> = Single.create { subscriber ->
        Logger.log("Run user sync task")
        val onSuccess = CommonOnSuccessUpdateSyncTimestamp(subscriber, "user sync task finished", CommonSyncTimestampTracker.Options.USER)
        Single.fromCallable { runBlocking { syncUser() } }.subscribe(onSuccess, OnSyncError(subscriber))
    }

    suspend fun syncUser(): Int {
        sendProfileChanges()
        // Null when the request failed; what is stored stays as it is.
        val user = userRequester.getCurrent() ?: return 0

        val storedUserId = userDetails.getUserId()
        if (storedUserId > 0 && user.id > 0 && user.id != storedUserId) {
            cleaner.clean()
        }
        val previousPrimaryClubId = userDetails.getPrimaryClubId()
        var rows = userDataMapper.storeCurrentUser(user)
        if (user.clubs.isNotEmpty()) {
            rows += clubDataMapper.replaceClubs(user.clubs)
        }
        // Stored before the club switch, which sets the member prefs from the membership of the club.
        rows += switchClub.clubMemberInteractor.replaceClubMembersForUser(user).toBlocking().value()

        val primaryClubId = user.primaryClubId
        if (primaryClubId > 0L && primaryClubId != previousPrimaryClubId && isStored(primaryClubId)) {
            switchClub.switchTo(primaryClubId).onFailure { Logger.logException(it) }
        }
        return rows
    }

    /** A profile marked as changed here is put to the platform; the mark goes once it is taken. */
    private suspend fun sendProfileChanges() {
        if (!VelratoAppBase.prefs.getBoolean(UserDetails.KEY_PROFILE_CHANGED)) return
        val user = userRepository.get() ?: return
        if (userRequester.putCurrent(user) is ApiResult.Success) {
            VelratoAppBase.prefs.putBoolean(UserDetails.KEY_PROFILE_CHANGED, false)
        }
    }

    private fun isStored(clubId: Long): Boolean =
        runCatching { clubRepository.findById(clubId).toBlocking().value() }.isSuccess
}
