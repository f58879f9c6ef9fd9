/*
 * Downloads the signed-in member's permission codes and stores them in shared preferences. The
 * club id and member id come from the app-wide preferences. The download runs either as a
 * suspending call through `syncAsync` or as an RxJava `Single` through `createSyncSingle`. The
 * `Single` path blocks its calling thread until the download ends and then emits 0.
 */
package velrato.android.virtuagym.domain.sync.task.coach.permissions

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class MemberPermissionsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var requester: MemberPermissionsRequester

    @Inject
    lateinit var dataMapper: MemberPermissionPrefsDataMapper

    suspend fun downloadMemberPermissions() {

        val clubId = ViewQueryHelpers.getClubId(VelratoAppBase.prefs)

        // A missing member id is read as 0, which is still passed on to the requester unchanged.
        val memberId =
            VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L)

        val permissions = requester.getSuspended(clubId, memberId)

        // Mapping into a set collapses duplicate codes, so the stored set holds each code once.
        val permissionStrings = permissions
            .map { it.code }
            .toSet()

        // Overwrites the whole stored set on each run, so codes absent from the latest response
        // are dropped.
        VelratoAppBase.prefs.setStringSet(
            "member.permissions",
            permissionStrings
        )
    }

    fun createSyncSingle(): Single<Number> {
        return Single.create { subscriber -> subscribeSync(subscriber) }
    }

    fun subscribeSync(subscriber: SingleSubscriber<in Number>) {
        // `runBlocking` blocks the subscribing thread until the download finishes. An exception
        // from the download is not caught here, so the log line and `onSuccess` are skipped.
        runBlocking {
            downloadMemberPermissions()
        }
        Logger.log("member permissions sync task finished")
        subscriber.onSuccess(0L)
    }

    suspend fun syncAsync() {
        downloadMemberPermissions()
        Logger.log("member permissions sync task finished")
    }
}
