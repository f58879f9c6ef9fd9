/*
 * Holds the flags that the training settings screen renders and reacts to, as an immutable value
 * that is replaced by copy on each change.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity

data class SettingsTrainingState(
    val isRepetitionTickerEnabled: Boolean,
    val isVoiceFeedbackEnabled: Boolean,
    val isSoundEffectsEnabled: Boolean,
    val hasMaleCoachSelected: Boolean,
    val hasCoachChanged: Boolean,
    val isVideoPlaying: Boolean,
    val isUpdateDisplayDensityTriggered: Boolean,
    val selectedDisplayDensity: DisplayDensity?,
    val isPlayerVisible: Boolean = false,
    val settingsRequirePersisting: Boolean = false,
    val shouldRefreshActiveCoach: Boolean = false,
) {
    companion object {
        /**
         * This is the starting point, with every flag false and no display density chosen.
         * SettingsTrainingStateProvider copies it and fills in the stored sound choices and coach.
         */
        val DEFAULT = SettingsTrainingState(
            isRepetitionTickerEnabled = false,
            isVoiceFeedbackEnabled = false,
            isSoundEffectsEnabled = false,
            hasMaleCoachSelected = false,
            hasCoachChanged = false,
            isVideoPlaying = false,
            isUpdateDisplayDensityTriggered = false,
            selectedDisplayDensity = null
        )
    }
}
