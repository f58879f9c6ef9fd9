/*
 * One immutable snapshot of the privacy settings screen, first built by createInitialState from
 * the club flags and the provider's option lists. The row composables read userPrivacy with
 * non-null assertions. contentShouldBeShown is true only when a Success result is stored and
 * userPrivacy is non-null, which is the case those rows need. The getters below are second names
 * for stored fields. showBottomSheet is the only getter computed from a field.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.annotation.StringRes
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import unnamed.UserPrivacySettingsOption
import unnamed.UserPrivacySettingsValueOption
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyBottomSheetOptions
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel.PrivacyGeneralDialog

/**
 * What the privacy settings screen shows: the loaded settings, the choices of each sheet, the open
 * sheet or dialog and the save progress.
 */
data class SettingsPrivacyState(
    val privacyResult: ApiResult<UserPrivacy>? = null,
    val userPrivacy: UserPrivacy? = null,
    val isLoading: Boolean = false,
    val isNetworkAvailable: Boolean = true,
    val nameOptions: List<UserPrivacySettingsValueOption> = emptyList(),
    val optionsFollow: List<UserPrivacySettingsValueOption> = emptyList(),
    val optionsPostAndFollow: List<UserPrivacySettingsValueOption> = emptyList(),
    val optionsFitProfile: List<UserPrivacySettingsValueOption> = emptyList(),
    val bottomSheetOptionDialog: PrivacyBottomSheetOptions = PrivacyBottomSheetOptions.NONE,
    val selectedOption: UserPrivacySettingsValueOption? = null,
    val isSettingsChanged: Boolean = false,
    val generalPrivacyDialog: PrivacyGeneralDialog = PrivacyGeneralDialog.NONE,
    val explanationOption: UserPrivacySettingsOption? = null,
    @StringRes val explanation: Int? = null,
    /** True for a club without the social features: explanations take their non-fitness text. */
    val explanationFlag: Boolean = false,
    /** Hides the nutrition, progress and activity rows, which have no non-fitness text. */
    val isPrivate: Boolean = false,
    val showLeaderboardOption: Boolean = false,
    val showDescription: Boolean = true,
    val isPro: Boolean = false,
    val isSaving: Boolean = false,
    val errorDialog: String = "",
    val goBack: Boolean = false,
) {
    /**
     * Each alias returns its stored field unchanged, so either name always gives the same value.
     * hasChanged and hasChanges both read isSettingsChanged.
     */
    val userPrivacyResult: ApiResult<UserPrivacy>? get() = privacyResult
    /**
     * The names don't line up: standardOptions reads optionsFollow, which createInitialState fills
     * from generalOptions.
     */
    val standardOptions: List<UserPrivacySettingsValueOption> get() = optionsFollow
    val postOptions: List<UserPrivacySettingsValueOption> get() = optionsPostAndFollow
    /**
     * leaderboardOptions reads optionsFitProfile, which createInitialState fills from
     * visibilityOptions.
     */
    val leaderboardOptions: List<UserPrivacySettingsValueOption> get() = optionsFitProfile
    val bottomSheetOption: PrivacyBottomSheetOptions get() = bottomSheetOptionDialog
    /**
     * True for every sheet except NONE. For example, ACTIVITY_UPDATES gives true and NONE gives
     * false.
     */
    val showBottomSheet: Boolean get() = bottomSheetOptionDialog != PrivacyBottomSheetOptions.NONE
    val hasChanged: Boolean get() = isSettingsChanged
    val hasChanges: Boolean get() = isSettingsChanged
    val generalDialog: PrivacyGeneralDialog get() = generalPrivacyDialog
    /**
     * type is the explanation string resource id, and it is null while no explanation is set.
     */
    val type: Int? get() = explanation
    /**
     * The loading dialog is shown exactly while isSaving is true.
     */
    val showLoadingDialog: Boolean get() = isSaving
    val errorMessage: String get() = errorDialog
    val shouldGoBack: Boolean get() = goBack

    /** The settings are shown once they have loaded. */
    fun contentShouldBeShown(): Boolean = privacyResult is ApiResult.Success && userPrivacy != null

    companion object {
        /**
         * The state starts with isLoading true and no userPrivacy, so contentShouldBeShown is
         * false until a result is stored. The single isSocialEnabled flag sets both
         * explanationFlag and isPrivate, inverted: when isSocialEnabled is false, both are true.
         * The arguments are matched to fields by position, not by name: generalOptions goes to
         * optionsFollow and visibilityOptions goes to optionsFitProfile.
         */
        fun createInitialState(
            isSocialEnabled: Boolean,
            isLeaderboardEnabled: Boolean,
            isConnected: Boolean,
            isPro: Boolean,
            nameVisibilityOptions: List<UserPrivacySettingsValueOption>,
            postAndFollowOptions: List<UserPrivacySettingsValueOption>,
            generalOptions: List<UserPrivacySettingsValueOption>,
            visibilityOptions: List<UserPrivacySettingsValueOption>,
        ) = SettingsPrivacyState(
            isLoading = true,
            isNetworkAvailable = isConnected,
            nameOptions = nameVisibilityOptions,
            optionsFollow = generalOptions,
            optionsPostAndFollow = postAndFollowOptions,
            optionsFitProfile = visibilityOptions,
            explanationFlag = !isSocialEnabled,
            isPrivate = !isSocialEnabled,
            showLeaderboardOption = isLeaderboardEnabled,
            isPro = isPro,
        )
    }
}
