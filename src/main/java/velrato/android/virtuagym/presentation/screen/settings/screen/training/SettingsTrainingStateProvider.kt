package velrato.android.virtuagym.presentation.screen.settings.screen.training

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.audio.AudioPreferences

/**
 * Receives the audio preferences and user details a training state is built from.
 */
class SettingsTrainingStateProvider(
    audioPreferences: AudioPreferences,
    userDetails: UserDetails,
)
