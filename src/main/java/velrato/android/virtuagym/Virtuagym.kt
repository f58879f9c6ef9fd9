package velrato.android.virtuagym

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

/**
 * The Application: opens the database, hands the Fitness components to CommonInjector, and
 * starts the to-background sync when the last screen of the app stops.
 */
class Virtuagym : VelratoAppBase(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    companion object {
        @JvmStatic
        fun getInstance(): Virtuagym = VelratoAppBase.instance as Virtuagym

        @get:JvmName("instance")
        val instance: Virtuagym
            get() = getInstance()
    }

    lateinit var fitnessDatabase: FitnessDatabase
    lateinit var userMapper: UserMapper
    lateinit var syncWorkerManager: SyncWorkerManager
    lateinit var reminderNotificationController: ReminderNotificationController
    lateinit var analyticsInteractor: AnalyticsInteractor
    lateinit var cleaner: Cleaner

    /** True from the moment the app went to the background until the next screen has resumed. */
    var isReturningFromBackground = false
        private set

    private var startedActivities = 0

    /** WorkManager starts on its first use with its default configuration: the manifest has no startup provider. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // As Firebase's own FirebaseInitProvider does before the app starts: the default app from the google-services values.
        FirebaseApp.initializeApp(this)
        fitnessDatabase = FitnessDatabase(this)
        AsyncDatabaseOperation.appDatabase = fitnessDatabase.writableDatabase
        CommonInjector.factory = Injector.ComponentFactory(this)
        Injector.applicationComponent().inject(this)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            isReturningFromBackground = true
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type)
        }
    }

    override fun onActivityPostResumed(activity: Activity) {
        isReturningFromBackground = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {
        // Before Android 10 there is no post-resume callback: clear the flag once the resume has finished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Handler(Looper.getMainLooper()).post { isReturningFromBackground = false }
        }
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
