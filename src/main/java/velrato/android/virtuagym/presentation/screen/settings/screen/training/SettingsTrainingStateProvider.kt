/*
 * Builds the first SettingsTrainingState for the training settings screen from saved preferences
 * and the user's avatar type, and leaves every other field at DEFAULT.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.presentation.audio.AudioPreferences

class SettingsTrainingStateProvider(
    audioPreferences: AudioPreferences,
    private val userDetails: UserDetails,
) {
    /** The stored sound choices (on until the user turns one off) and the coach the user picked. */
    fun provideDefaultState(): SettingsTrainingState = SettingsTrainingState.DEFAULT.copy(
        isRepetitionTickerEnabled = VelratoAppBase.prefs.getBoolean("sound.repticker", true),
        isVoiceFeedbackEnabled = VelratoAppBase.prefs.getBoolean("sound.voice_feedback", true),
        isSoundEffectsEnabled = VelratoAppBase.prefs.getBoolean("sound.effects", true),
        hasMaleCoachSelected = userDetails.getAvatarType() == AvatarType.MALE,
    )
}
