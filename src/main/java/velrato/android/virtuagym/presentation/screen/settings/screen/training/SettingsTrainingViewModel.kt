/*
 * Keeps the training settings state and writes changes to app preferences. Creating it stores the
 * coach choice from the initial state at once. The three sound setters write the preference first
 * and then publish the new state, so the stored value and the screen stay in step.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsTrainingViewModel(
    initialState: SettingsTrainingState,
    private val audioPreferences: AudioPreferences,
    private val videoPrefixPath: String,
    private val userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    val displayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
) : BaseViewModel<SettingsTrainingState>(MutableStateFlow(initialState)) {

    init {
        // This runs against the initial state, so the stored avatar type matches the coach that
        // the state was built with.
        persistSettings()
    }

    fun getAvatarPath(): String {
        // Resource id of the video for the selected coach
        val gender = if (state.value.hasMaleCoachSelected) R.raw.coach_video_male else R.raw.coach_video_female
        // The Int resource id is appended as decimal text, so the result is the prefix followed by
        // the id's digits.
        return videoPrefixPath + gender
    }

    fun persistSettings() {
        // Male maps to 0 and female to 1, so a state with hasMaleCoachSelected true stores 0.
        val avatarType = if (state.value.hasMaleCoachSelected) 0 else 1
        VelratoAppBase.getPrefs().setInt(
            avatarType,
            "usersettings.avatar_type"
        )
        // The modification time is stamped on every call, even when the avatar type has not
        // changed.
        VelratoAppBase.getPrefs().setLong(
            Timestamp.Factory.now().getMillis(),
            "usersettings.lastmodified"
        )
    }

    fun setRepTickerEnabled(isEnabled: Boolean) {
        ViewQueryHelpers.setAppBooleanPreference(VelratoAppBase.Companion, "sound.repticker", isEnabled)
        setState(state.value.copy(isRepetitionTickerEnabled = isEnabled))
    }

    fun setSoundEffectsEnabled(isEnabled: Boolean) {
        ViewQueryHelpers.setAppBooleanPreference(VelratoAppBase.Companion, "sound.effects", isEnabled)
        setState(state.value.copy(isSoundEffectsEnabled = isEnabled))
    }

    fun setVoiceFeedbackEnabled(isEnabled: Boolean) {
        ViewQueryHelpers.setAppBooleanPreference(VelratoAppBase.Companion, "sound.voice_feedback", isEnabled)
        setState(state.value.copy(isVoiceFeedbackEnabled = isEnabled))
    }
}
