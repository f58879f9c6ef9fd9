/*
 * Checks TrainingSettingsDisplayDensityInteractor against the test app's preferences. Each test
 * writes the pro flag or a density id straight into VelratoAppBase.getPrefs() and reads the
 * resulting choice back.
 */
package velrato.android.ui.activity.presentation.screen.settings.training.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class DisplayDensityTestApp : VelratoAppBase()

/** The activity list's display density: a saved choice wins, else pro users get the advanced list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DisplayDensityTestApp::class)
class TrainingSettingsDisplayDensityInteractorTest {

    /**
     * The pro flag is read from the preferences. Setting KEY_PRO there changes the result even
     * though this UserDetails object is never touched.
     */
    private val interactor = TrainingSettingsDisplayDensityInteractor().apply { userDetails = UserDetails() }

    @Test
    fun withoutASavedChoiceProUsersGetTheAdvancedListAndOthersTheDefault() {
        // This test relies on nothing being saved when it starts.
        assertNull(TrainingSettingsDisplayDensityInteractor.getSavedDensity())
        assertEquals(DisplayDensity.DEFAULT, interactor.getDisplayDensity())
        VelratoAppBase.getPrefs().setBoolean(UserDetails.KEY_PRO, true)
        assertEquals(DisplayDensity.ADVANCED, interactor.getDisplayDensity())
    }

    @Test
    fun aSavedChoiceWinsAndAnUnknownIdCountsAsNone() {
        VelratoAppBase.getPrefs().setBoolean(UserDetails.KEY_PRO, true)
        interactor.saveDisplayDensity(DisplayDensity.DEFAULT)
        assertEquals(DisplayDensity.DEFAULT, interactor.getDisplayDensity())
        // Writes an id that no DisplayDensity has, as the null read below shows. This overwrites
        // the saved DEFAULT, so the pro flag decides again.
        VelratoAppBase.getPrefs().setInt(7, "usersettings.activity_list_item_display_density_option")
        assertNull(TrainingSettingsDisplayDensityInteractor.getSavedDensity())
        assertEquals(DisplayDensity.ADVANCED, interactor.getDisplayDensity())
    }
}
