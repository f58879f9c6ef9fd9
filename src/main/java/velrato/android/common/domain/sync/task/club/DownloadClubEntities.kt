/*
 * Builds the list of club-entity sync Singles that user settings allow and merges them with
 * ZipSinglesAction. Banner sync and app-settings sync are added unless club customization is
 * skipped. Goal sync needs the custom-goals preference to be true and club goals not to be
 * skipped. The input value is never read.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

class DownloadClubEntities @Inject constructor() : Func1<Long, Single<*>> {

    @Inject
    lateinit var clubBannerSyncTask: ClubBannerSyncTask

    @Inject
    lateinit var clubAppSettingsSyncTask: ClubAppSettingsSyncTask

    @Inject
    lateinit var clubGoalSyncTask: ClubGoalSyncTask

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    override fun call(dummy: Long): Single<*> {
        val singles = ArrayList<Single<*>>()
        if (!userDetails.shouldSkipClubCustomization()) {
            singles.add(Single.fromCallable { syncEntities(this) })
            singles.add(Single.create(clubAppSettingsSyncTask))
        }
        // clubFeatures only serves as the receiver here. The flag comes from the shared
        // preferences key and defaults to false when the key is absent.
        val custom_goals = clubFeatures.run {
            VelratoAppBase.prefs.getBoolean("feature.enable_custom_goals", false)
        }
        if (custom_goals) {
            if (!userDetails.shouldSkipClubGoals()) {
                singles.add(Single.create(clubGoalSyncTask))
            }
        }

        // The cast does not check element types; the list holds Single<*> entries.
        @Suppress("UNCHECKED_CAST")
        return Single.create(ZipSinglesAction(singles as List<Single<Number>>))
    }

    companion object {
        /**
         * runBlocking holds the calling thread until the suspending banner task returns its Long
         * result.
         */
        private fun syncEntities(entities: DownloadClubEntities): Long {
            return runBlocking {
                entities.clubBannerSyncTask.executeTask()
            }
        }
    }

}
