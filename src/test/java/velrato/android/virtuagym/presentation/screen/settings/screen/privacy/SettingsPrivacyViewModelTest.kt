/*
 * Checks SettingsPrivacyViewModel with a NetworkDetector that reports no connection, so every
 * model starts offline and its initial load ends in ApiResult.Error with the loader off. The
 * option lists in state depend on whether a member id is stored in prefs when the model is built.
 * The other tests drive edits through updateSetting, selectOption and dismissBottomSheet, and
 * showExplanation. After each call they read model.state.value, starting from a state passed in
 * when a test needs preloaded privacy data or a flag.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.UserPrivacySettingsOption
import unnamed.UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS
import unnamed.UserPrivacySettingsValueOption.NOBODY
import unnamed.UserPrivacySettingsValueOption.NOT_VISIBLE
import unnamed.UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW
import unnamed.UserPrivacySettingsValueOption.VISIBLE
import unnamed.UserPrivacySettingsValueOption.VISIBLE_FOR_CLUB
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyBottomSheetOptions
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyGeneralDialog

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class SettingsPrivacyTestApp : VelratoAppBase()

/** The privacy settings view model: its option lists, its offline start and its edits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsPrivacyTestApp::class)
class SettingsPrivacyViewModelTest {

    /**
     * Every model in this class gets this detector, so each test starts from the offline path.
     */
    private val offline = object : NetworkDetector() {
        override fun isConnected() = false
    }

    /**
     * Collaborators are real, and only the network detector and the initial state vary.
     */
    private fun viewModel(state: SettingsPrivacyState = SettingsPrivacyState()) = SettingsPrivacyViewModel(
        initialState = state,
        analyticsInteractor = AnalyticsInteractor(),
        userPrivacyApiRepository = UserPrivacyApiRepository(),
        networkDetector = offline,
        userDetails = UserDetails(),
        resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication()),
    )

    @Test
    fun offlineStartEndsInAnErrorAndClubMembersGetTheClubChoices() {
        // No member id is stored yet, so this is the guest case: the follow choices end at
        // EVERYONE_OF_MY_CLUB and the fit profile has no club-only choice.
        val guest = viewModel().state.value
        assertTrue(guest.privacyResult is ApiResult.Error)
        assertFalse(guest.isLoading)
        assertEquals(listOf(PEOPLE_I_FOLLOW, FOLLOWERS_OF_FOLLOWERS, EVERYONE_OF_MY_CLUB), guest.optionsFollow)
        // The post-and-follow list is the follow list with NOBODY put in front.
        assertEquals(listOf(NOBODY, PEOPLE_I_FOLLOW, FOLLOWERS_OF_FOLLOWERS, EVERYONE_OF_MY_CLUB), guest.optionsPostAndFollow)
        assertEquals(listOf(VISIBLE, NOT_VISIBLE), guest.optionsFitProfile)

        // Storing member id 7 before building makes the next model a member's:
        // EMPLOYEES_OF_MY_CLUB comes last in both lists, and VISIBLE_FOR_CLUB sits between VISIBLE
        // and NOT_VISIBLE.
        VelratoAppBase.prefs.putLong(7L, UserDetails.KEY_MEMBER_ID)
        val member = viewModel().state.value
        assertEquals(EMPLOYEES_OF_MY_CLUB, member.optionsFollow.last())
        assertEquals(EMPLOYEES_OF_MY_CLUB, member.optionsPostAndFollow.last())
        assertEquals(listOf(VISIBLE, VISIBLE_FOR_CLUB, NOT_VISIBLE), member.optionsFitProfile)
    }

    @Test
    fun updateSettingReplacesOnlyTheKeyedFieldAndIgnoresUnknownKeys() {
        val loaded = UserPrivacy(visibleName = "full_name", viewProfile = "visible")
        // updateSetting edits the userPrivacy already held in state, so it is preloaded through
        // the initial state.
        val model = viewModel(SettingsPrivacyState(userPrivacy = loaded))

        // Key "viewProfile" with NOT_VISIBLE is stored as the string "not_visible", and
        // visibleName keeps "full_name".
        model.updateSetting("viewProfile", NOT_VISIBLE)
        assertEquals(UserPrivacy(visibleName = "full_name", viewProfile = "not_visible"), model.state.value.userPrivacy)

        // An unknown key changes nothing, so viewProfile is still "not_visible" from the previous
        // step.
        model.updateSetting("noSuchSetting", NOBODY)
        assertEquals("not_visible", model.state.value.userPrivacy?.viewProfile)
    }

    @Test
    fun aSheetOpensChangedAndClosingItClearsTheChange() {
        val model = viewModel()

        // A value the sheet does not know leaves selectedOption null, yet the sheet still opens
        // and the settings count as changed.
        model.selectOption(PrivacyBottomSheetOptions.FIT_PROFILE, "no_such_value")
        assertNull(model.state.value.selectedOption)
        assertEquals(PrivacyBottomSheetOptions.FIT_PROFILE, model.state.value.bottomSheetOptionDialog)
        assertTrue(model.state.value.isSettingsChanged)

        // Dismissing resets both the sheet, to NONE, and the changed flag.
        model.dismissBottomSheet()
        assertEquals(PrivacyBottomSheetOptions.NONE, model.state.value.bottomSheetOptionDialog)
        assertFalse(model.state.value.isSettingsChanged)
    }

    @Test
    fun theExplanationFollowsTheNonFitnessFlag() {
        // The flag is set in the initial state; showExplanation passes it into getExplanationResId
        // and opens the INFORMATION dialog.
        val model = viewModel(SettingsPrivacyState(explanationFlag = true))

        model.showExplanation(UserPrivacySettingsOption.FIT_PROFILE)
        assertEquals(PrivacyGeneralDialog.INFORMATION, model.state.value.generalPrivacyDialog)
        assertEquals(UserPrivacySettingsOption.FIT_PROFILE.getExplanationResId(true), model.state.value.explanation)

        // setState swaps the flag to false directly, and the same option then yields the resource
        // for false.
        model.setState(model.state.value.copy(explanationFlag = false))
        model.showExplanation(UserPrivacySettingsOption.FIT_PROFILE)
        assertEquals(UserPrivacySettingsOption.FIT_PROFILE.getExplanationResId(false), model.state.value.explanation)
    }
}
