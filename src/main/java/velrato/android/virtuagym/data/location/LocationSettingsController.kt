/*
 * Asks for fine and coarse location permission, then checks the device's location settings against
 * a high-accuracy request. It reports through a single Boolean subscriber whether location can be
 * used. A denied permission answers false directly; otherwise the subscriber is stored and the
 * settings check finishes asynchronously in onLocationSettingsChecked. When settings are off but
 * resolvable, it listens once on the LocationSettingsBus subject before launching the system
 * dialog, so the activity result published there becomes the answer. The injected activity and
 * permission requester must be set before enableLocation is called.
 */
package velrato.android.virtuagym.data.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task

import velrato.android.common.presentation.permission.PermissionRequester

import javax.inject.Inject

import rx.SingleSubscriber
import rx.subscriptions.CompositeSubscription

@StabilityInferred(parameters = 0)
class LocationSettingsController @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var locationSettingsBus: LocationSettingsBus

    /**
     * Holds the subscriber of the latest granted enableLocation call. A later call replaces it, so
     * an earlier check that completes afterwards reports to the newer subscriber.
     */
    private var subscriber: SingleSubscriber<in Boolean>? = null

    private val subscriptions = CompositeSubscription()

    fun enableLocation(subscriber: SingleSubscriber<in Boolean>) {
        permissionRequester.requestPermissions(
            { result ->
                run {
                    if (result.isGranted()) {
                        this@LocationSettingsController.subscriber = subscriber
                        val locationRequest = LocationRequest.create().apply {
                            this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            // Asks for updates every 3000 ms and at most every 1000 ms; the
                            // request only describes what the settings check must allow.
                            this.interval = 3000L
                            this.fastestInterval = 1000L
                        }
                        // location dialog
                        val builder = LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest)
                            .setAlwaysShow(true)
                        val client: SettingsClient = LocationServices.getSettingsClient(activity)
                        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
                        task.addOnCompleteListener { onLocationSettingsChecked(it) }
                    } else {
                        subscriber.onSuccess(false)
                    }
                }
            },
            ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION,
        )
    }

    /**
     * Location on: true at once. Off but resolvable: the user is asked to turn it on, and the
     * answer that the activity result publishes on the [LocationSettingsBus] is reported.
     * Otherwise false.
     */
    private fun onLocationSettingsChecked(task: Task<LocationSettingsResponse>) {
        try {
            task.getResult(ApiException::class.java)
            subscriber?.onSuccess(true)
        } catch (e: ResolvableApiException) {
            // Subscribes before starting the dialog because the subject does not replay, so an
            // answer published earlier would be lost. first() takes one value and then ends.
            subscriptions.add(LocationSettingsBus.locationSettingsSubject.first().subscribe { enabled -> subscriber?.onSuccess(enabled) })
            e.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
        } catch (e: ApiException) {
            subscriber?.onSuccess(false)
        }
    }

    companion object {
        /** The request code of the location settings dialog; its result goes on the bus. */
        const val REQUEST_CHECK_SETTINGS = 34

        /**
         * Static entry point for Java callers that forwards to the instance method.
         */
        @JvmStatic
        fun enableLocation(controller: LocationSettingsController, subscriber: SingleSubscriber<in Boolean>) =
            controller.enableLocation(subscriber)
    }
}
