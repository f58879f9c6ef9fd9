/*
 * Fetches the system settings from the api inside a Single and copies selected flags and limits
 * from the response body into the app prefs. The fetch runs inside runBlocking, so the subscribing
 * thread blocks until it finishes. Any exception is logged and swallowed, and the subscriber
 * always receives 0L as success. call and runSync both subscribe the given subscriber to a freshly
 * built sync() Single.
 */
package velrato.android.common.domain.sync.task.systemsettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Fetches the system settings from the api and stores them in the prefs.
 */
class SystemSettingsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    override fun sync(): Single<Number> {
        return Single.create<Number> { singleSubscriber: SingleSubscriber<in Number> ->
            try {
                runBlocking {
                    Logger.i("Run System settings sync task")

                    val api = apiClient.systemSettingsApi.value
                    val response = api.getSystemSettings()

                    // With Retrofit a null body, as on a non-successful status, skips every write
                    // yet still logs the finished line.
                    response.body()?.let { systemSettings ->

                        VelratoAppBase.prefs.putBoolean("enable_training_plan_weights",
                                systemSettings.result.enable_training_plan_weights ?: false)

                        // Each missing boolean setting is stored as false rather than being left
                        // at its previous value.
                        VelratoAppBase.prefs.putBoolean("use_batch_activity_inserts_api",
                                systemSettings.result.use_batch_activity_inserts_api ?: false)

                        VelratoAppBase.prefs.putBoolean("enable_ai_workout_creator",
                                systemSettings.result.enable_ai_workout_creator ?: false)

                        // Missing limits are stored as 1 image per post and 0 per comment.
                        VelratoAppBase.prefs.putInt(systemSettings.result.max_images_in_post ?: 1,
                                "max_images_in_post")

                        VelratoAppBase.prefs.putInt(systemSettings.result.max_images_in_comment ?: 0,
                                "max_images_in_comment")

                        VelratoAppBase.prefs.putBoolean("enable_emoji_in_community",
                                systemSettings.result.enable_emoji_in_community ?: false)

                        VelratoAppBase.prefs.putBoolean("enable_waiting_list_in_flexible_schedule",
                                systemSettings.result.enable_waiting_list_in_flexible_schedule ?: false)
                    }
                    Logger.i("System settings sync finished")
                }
            } catch (exception: Exception) {
                // If an exception is thrown partway through, any prefs already written stay
                // written.
                Logger.w("System settings sync task -- FAILED")
            }
            // This runs after both the success path and the caught-failure path, so the result
            // cannot tell a failed fetch from a good one.
            singleSubscriber.onSuccess(0L)
        }
    }

    /** Runs [sync] for the subscriber that Single.create hands in. */
    fun call(subscriber: SingleSubscriber<in Number>) {
        // Each call builds a new Single, so every subscription performs its own fetch.
        sync().subscribe(subscriber)
    }

    companion object {
        @JvmStatic
        fun runSync(task: SystemSettingsSyncTask, singleSubscriber: SingleSubscriber<in Any>) {
            task.sync().subscribe(singleSubscriber)
        }
    }
}
