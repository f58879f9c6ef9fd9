/*
 * Checks that SettingsTrainingViewModel writes its choices into the shared prefs through real
 * AudioPreferences and UserSettingsPrefsDataMapper. Just building a model stores the initial coach
 * choice as usersettings.avatar_type along with a last-modified time. Its avatar path is the base
 * path passed in, followed by a number per coach. The sound setters write each switch both to
 * prefs and to the model's state.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class SettingsTrainingTestApp : VelratoAppBase()

/** The training settings: the coach choice and the sound switches are stored for the players. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTrainingTestApp::class)
class SettingsTrainingViewModelTest {

    /**
     * The arguments are positional: the initial state with the chosen coach, the audio prefs, the
     * base that avatar paths start with, the prefs mapper and the density interactor.
     */
    private fun viewModel(maleCoach: Boolean) = SettingsTrainingViewModel(
        SettingsTrainingState.DEFAULT.copy(hasMaleCoachSelected = maleCoach),
        AudioPreferences(),
        "android.resource://app/",
        UserSettingsPrefsDataMapper(),
        TrainingSettingsDisplayDensityInteractor(),
    )

    @Test
    fun coachChoiceSelectsItsVideoAndSoundSwitchesReachThePrefs() {
        val female = viewModel(maleCoach = false)
        // The default of -1 would show that nothing was written; a female coach stores 1, and the
        // male coach below stores 0.
        assertEquals(1, VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1))
        assertEquals("android.resource://app/2131886081", female.getAvatarPath())

        val male = viewModel(maleCoach = true)
        assertEquals(0, VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1))
        assertEquals("android.resource://app/2131886082", male.getAvatarPath())
        // Any positive time passes, which shows that building a model also stamps the settings as
        // modified.
        assertTrue(VelratoAppBase.prefs.getLong("usersettings.lastmodified", 0L) > 0L)

        male.setRepTickerEnabled(false)
        male.setSoundEffectsEnabled(false)
        male.setVoiceFeedbackEnabled(true)
        // Each getBoolean default is the opposite of the expected value, so an assertion passes
        // only if the setter actually wrote its key.
        assertFalse(VelratoAppBase.prefs.getBoolean("sound.repticker", true))
        assertFalse(VelratoAppBase.prefs.getBoolean("sound.effects", true))
        assertTrue(VelratoAppBase.prefs.getBoolean("sound.voice_feedback", false))
        with(male.state.value) {
            assertFalse(isRepetitionTickerEnabled)
            assertFalse(isSoundEffectsEnabled)
            assertTrue(isVoiceFeedbackEnabled)
        }
    }
}
