package velrato.android.virtuagym.domain.sync.worker

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType

@RunWith(RobolectricTestRunner::class)
class ZzProbeTest {
    private fun probe(type: SyncWorkerManager.SyncWorkerType, coach: Boolean = true) {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val sync = SyncRun(micro = true)
        velrato.android.common.VelratoAppBase.prefs.setBoolean(velrato.android.common.domain.UserDetails.KEY_COACH, coach)
        try {
            val info = sync.run(type)
            println("PROBE ${type.name} ${info.state} ${info.outputData} ${sync.requests}")
        } catch (t: Throwable) { println("PROBE ${type.name} THROWS $t") } finally { sync.shutdown() }
    }
    @Test fun a() = probe(FitnessSyncWorkerType.LOGIN_SYNC.type)
    @Test fun b() = probe(FitnessSyncWorkerType.FULL_SYNC.type)
    @Test fun c() = probe(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type)
    @Test fun d() = probe(FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type)
    @Test fun e() = probe(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
    @Test fun f() = probe(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
    @Test fun g() = probe(FitnessSyncWorkerType.CLUB_SYNC.type)
    @Test fun h() = probe(FitnessSyncWorkerType.NOTIFICATION_SYNC.type)
    @Test fun i() = probe(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type)
    @Test fun j() = probe(FitnessSyncWorkerType.TRAINING_SESSION_FITPOINTS_SYNC.type)
    @Test fun k() = probe(FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type)
    @Test fun l() = probe(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    @Test fun m() = probe(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)
    @Test fun n() = probe(SyncWorkerManager.SyncWorkerType("achievement_sync", velrato.android.features.achievements.domain.sync.AchievementSyncWorker::class.java))
}
