/*
 * One value holding everything the GPS tracking screen draws; the view model swaps it for copy()
 * results on each change. The nested enums name the workout phase, the open bottom sheet, the open
 * confirmation and the location permission outcome. The getters at the end give derived forms of
 * stored fields, and DEFAULT is the instance with every default value.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import java.util.concurrent.TimeUnit

/**
 * What the GPS tracking screen shows: the workout's progress (state, time, distance, speeds), the
 * chosen activity, the location permission, the heart rate device and Fitzone sharing, and which
 * bottom sheet or confirmation is open.
 */
data class GpsTrackingState(
    val workoutState: WorkoutState = WorkoutState.INITIAL,
    val bottomSheetType: BottomSheetType = BottomSheetType.NONE,
    val confirmationViewType: ConfirmationViewType = ConfirmationViewType.NONE,
    val locationPermissionState: LocationPermissionState = LocationPermissionState.DENIED,
    val isLocationEnabled: Boolean = true,
    val isTrackingEnabled: Boolean = true,
    val isSessionStarted: Boolean = false,
    val isGpsSessionActive: Boolean = false,
    val activityDefinition: ActivityDefinition? = null,
    val elapsedSeconds: Long = 0L,
    val distance: Distance? = null,
    val speed: Speed = Speed(0f, SpeedUnit.KPH),
    val averageSpeed: Speed? = null,
    val currentSpeed: Speed? = null,
    val count: Int = 0,
    val pauseTimeFrames: MutableList<TrainingSessionPauseTimeFrame> = mutableListOf(),
    val isBluetoothConnected: Boolean = false,
    val isBluetoothEnabled: Boolean = false,
    val hasHeartRateDevice: Boolean = false,
    val isHeartRateEnabled: Boolean = true,
    val isHeartRateRecording: Boolean = false,
    val shouldShowHrmWidget: Boolean = false,
    val deviceName: String = "",
    val affiliateShopUrl: String? = null,
    val isFitZoneEnabled: Boolean = false,
    val isFitzoneExplained: Boolean = false,
    val isClubSharingEnabled: Boolean = false,
    val heartRateZone: ZoneItem? = null,
    val isExpanded: Boolean = false,
    val mapButtonPositionX: Float = 0f,
) {
    /**
     * startTracking sets STARTED; isPaused reads PAUSED.
     */
    enum class WorkoutState { INITIAL, STARTED, PAUSED }

    /**
     * A single field, so at most one bottom sheet is open at a time; hiding a sheet returns it to
     * NONE.
     */
    enum class BottomSheetType { NONE, MAP, CONNECT_DEVICE, HEART_RATE_ZONES, FITZONE_SELECTION, FITZONE_EXPLANATION }

    /**
     * Set through showConfirmationView; NONE means no confirmation is shown.
     */
    enum class ConfirmationViewType {
        NONE,
        FITZONE_STARTED,
        FITZONE_CONNECTED_NOT_STARTED,
        FITZONE_ENDED,
        BLUETOOTH_UNABLE_TO_CONNECT
    }

    /**
     * Set by onPermissionResult from the grant results; DENIED is the default before any result
     * arrives.
     */
    enum class LocationPermissionState {
        GRANTED,
        DENIED,
        PERMANENTLY_DENIED,
        PRECISE_PERMANENTLY_DENIED,
        ONLY_APPROXIMATE_GRANTED
    }

    /** The chosen activity, under the name the activity card reads. */
    val activity: ActivityDefinition? get() = activityDefinition

    /** Where the map card's pointer sits: under the map button. */
    val pointerPosition: Float get() = mapButtonPositionX

    /**
     * True only in PAUSED; INITIAL counts as not paused.
     */
    val isPaused: Boolean get() = workoutState == WorkoutState.PAUSED

    /**
     * Follows heartRateZone, which selectFitzone sets and clears.
     */
    val hasHeartRateZone: Boolean get() = heartRateZone != null

    /**
     * Wraps the ticked seconds, so 125 becomes a Duration of 125 seconds.
     */
    val elapsedDuration: Duration get() = Duration(elapsedSeconds, TimeUnit.SECONDS)

    companion object {
        // copy() keeps the same pauseTimeFrames list object, so every state copied from this one
        // shares its pause list.
        val DEFAULT = GpsTrackingState()
    }
}
