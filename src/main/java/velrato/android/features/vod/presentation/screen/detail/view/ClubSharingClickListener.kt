/*
 * Handles a tap on the club sharing button of the video workout detail screen by reading the heart
 * rate session state and picking one of three outcomes. If Bluetooth is recording and the
 * websocket is active, club sharing is stopped. If it is recording but the websocket is not
 * active, a click event is logged and the fitzone connection is opened. If it is not recording,
 * the view reports that no heart rate session is active.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter

class ClubSharingClickListener(private val activity: VideoWorkoutDetailActivity) : ClubSharingButton.Listener {

    override fun onClick() {
        val presenter = activity.presenter
        // Recording is checked first, so the no-session message appears whenever Bluetooth is not
        // recording, whatever the websocket state.
        if (VideoWorkoutDetailPresenter.getHeartRateSessionState().bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING) {
            // An active websocket makes the tap a toggle: sharing is ended through the service
            // companion, using the presenter's activity.
            if (VideoWorkoutDetailPresenter.getHeartRateSessionState().websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                val companion = BluetoothDeviceHeartRateSessionService.Companion
                val hostActivity = presenter.activity
                companion.stopClubSharing(hostActivity)
                return
            }
            // The event is logged with content type video_workout before the view opens the
            // fitzone connection.
            val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
            analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "video_workout")
            presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, analyticsParameterBuilder)
            presenter.view.openFitzoneConnection()
            return
        }
        presenter.view.showNoActiveHeartRateSession()
    }
}
