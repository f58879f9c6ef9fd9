/*
 * Backs the privacy settings screen: on creation it loads the user's privacy settings from the
 * repository and builds the choice lists for the follow, post-and-follow and fit-profile sheets,
 * adding club choices only when UserDetails.isClubMember() is true. All screen data lives in one
 * SettingsPrivacyState that every method replaces through setState with a copy. The UI opens a
 * bottom sheet per setting, picks a value, writes it into the loaded settings with updateSetting,
 * and saves with applyPrivacySettings, which sends the settings and either sets goBack or shows
 * the error message.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.lifecycle.viewModelScope
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.resource.ResourceRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.UserPrivacySettingsOption
import unnamed.UserPrivacySettingsValueOption
import unnamed.UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS
import unnamed.UserPrivacySettingsValueOption.NOBODY
import unnamed.UserPrivacySettingsValueOption.NOT_VISIBLE
import unnamed.UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW
import unnamed.UserPrivacySettingsValueOption.VISIBLE
import unnamed.UserPrivacySettingsValueOption.VISIBLE_FOR_CLUB

class SettingsPrivacyViewModel(
    initialState: SettingsPrivacyState,
    val analyticsInteractor: AnalyticsInteractor,
    private val userPrivacyApiRepository: UserPrivacyApiRepository,
    val networkDetector: NetworkDetector,
    userDetails: UserDetails,
    private val resourceRetriever: ResourceRetriever
) : BaseViewModel<SettingsPrivacyState>(MutableStateFlow(initialState)) {
    init {
        // The fetch runs only when the state is not already Loading, so a state that starts as
        // Loading skips it. Setting Loading first marks the request as started.
        if (state.value.privacyResult != ApiResult.Loading) {
            setState(
                state.value.copy(
                    privacyResult = ApiResult.Loading
                )
            )
            // When offline, no request is made and the load ends at once with the same error that
            // failed requests produce.
            if (!networkDetector.isConnected()) {
                setState(
                    state.value.copy(
                        isLoading = false,
                        privacyResult = ApiResult.Error(Exception("No network connection"))
                    )
                )
            } else {
                // The request runs on the IO dispatcher. The init block keeps going and builds the
                // option lists without waiting for it.
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val value = userPrivacyApiRepository.getPrivacySettings()
                        // Only a Success stores the data. Any other result is shown as the
                        // no-network error, whatever its cause.
                        if (value is ApiResult.Success) {
                            setState(
                                state.value.copy(
                                    privacyResult = value,
                                    userPrivacy = value.data
                                )
                            )
                        } else {
                            showNoNetworkError()
                        }
                    } catch (_: Exception) {
                        // A thrown exception ends in the same error state as a failed result.
                        showNoNetworkError()
                    }
                }
            }
        }

        // Non-members get three follow choices. Club members also get EMPLOYEES_OF_MY_CLUB at the
        // end, which makes four.
        val followOptionSetting = mutableListOf(
            PEOPLE_I_FOLLOW,
            FOLLOWERS_OF_FOLLOWERS,
            EVERYONE_OF_MY_CLUB,
        )
        if (UserDetails.isClubMember()) {
            followOptionSetting.add(EMPLOYEES_OF_MY_CLUB)
        }

        setState(state.value.copy(optionsFollow = followOptionSetting))

        // This is the follow list with NOBODY put first: four choices, or five for club members.
        val postFollowOptions = mutableListOf(
            NOBODY,
            PEOPLE_I_FOLLOW,
            FOLLOWERS_OF_FOLLOWERS,
            EVERYONE_OF_MY_CLUB
        )
        if (UserDetails.isClubMember()) {
            postFollowOptions.add(EMPLOYEES_OF_MY_CLUB)
        }

        setState(
            state.value.copy(
                optionsPostAndFollow = postFollowOptions
            )
        )

        // NOT_VISIBLE is added after the club check so it always comes last. Non-members get
        // [VISIBLE, NOT_VISIBLE], and members get [VISIBLE, VISIBLE_FOR_CLUB, NOT_VISIBLE].
        val fitProfileOptions = mutableListOf(
            VISIBLE
        )
        if (UserDetails.isClubMember()) {
            fitProfileOptions.add(VISIBLE_FOR_CLUB)
        }

        fitProfileOptions.add(NOT_VISIBLE)

        setState(
            state.value.copy(
                optionsFitProfile = fitProfileOptions
            )
        )
    }

    /**
     * A null name returns null without a lookup. Otherwise this returns the name resource of the
     * option found for that technical value, or null if the lookup gives none.
     */
    fun findNameResId(name: String?): Int? {
        return name?.let { UserPrivacySettingsValueOption.fromTechnicalValue(it) }?.nameResId
    }

    /**
     * Tells which setting's bottom sheet is open. NONE means no sheet is shown.
     */
    enum class PrivacyBottomSheetOptions {
        NONE,
        VISIBLE_NAME,
        FIT_PROFILE,
        POST_AND_FOLLOW,
        NUTRITION_UPDATES_AND_AWARDS,
        PROGRESS_GRAPHS_AND_CHALLENGES,
        FOLLOWERS_AND_FOLLOWING,
        ACTIVITY_UPDATES,
        LEADERBOARD
    }

    /**
     * Tells which general dialog is shown. NONE hides it.
     */
    enum class PrivacyGeneralDialog {
        NONE,
        INFORMATION
    }

    /**
     * Ends the saving state only. It leaves errorDialog as it is, so an error set afterwards stays
     * visible.
     */
    private fun clearError() {
        setState(
            state.value.copy(
                isSaving = false
            )
        )
    }

    /**
     * Stops loading and stores a fixed no-network error as the load result.
     */
    private fun showNoNetworkError() {
        setState(
            state.value.copy(
                isLoading = false,
                privacyResult = ApiResult.Error(Exception("No network connection"))
            )
        )
    }
    /**
     * Clears the option and explanation together with the dialog, so the next showExplanation
     * starts from empty fields.
     */
    fun dismissGeneralDialog() {
        setState(
            state.value.copy(
                generalPrivacyDialog = PrivacyGeneralDialog.NONE,
                explanationOption = null,
                explanation = null
            )
        )
    }

    /**
     * Closing a sheet also drops the pending-change flag.
     */
    fun dismissBottomSheet() {
        setState(
            state.value.copy(
                bottomSheetOptionDialog = PrivacyBottomSheetOptions.NONE,
                isSettingsChanged = false
            )
        )
    }

    /**
     * Turns the technical value into an option, keeps the given sheet open and marks the settings
     * as changed.
     */
    fun selectOption(optionsDialog: PrivacyBottomSheetOptions, settingOptionValue: String) {
        val value = UserPrivacySettingsValueOption.fromTechnicalValue(settingOptionValue)

        setState(
            state.value.copy(
                selectedOption = value,
                bottomSheetOptionDialog = optionsDialog,
                isSettingsChanged = true
            )
        )
    }

    fun showError(error: String) {
        setState(
            state.value.copy(
                errorDialog = error
            )
        )
    }

    /**
     * The explanation resource is picked by the option itself, using the state's explanationFlag.
     */
    fun showExplanation(option: UserPrivacySettingsOption) {
        val resourceId = option.getExplanationResId(state.value.explanationFlag)
        setState(
            state.value.copy(
                generalPrivacyDialog = PrivacyGeneralDialog.INFORMATION,
                explanationOption = option,
                explanation = resourceId
            )
        )
    }

    // Applies the option's technical value through the updater registered for the given setting key.
    fun updateSetting(rowId: String, value: UserPrivacySettingsValueOption) {
        // A rowId with no registered updater leaves the state unchanged.
        val function = updateFunctions[rowId] ?: return

        // If the settings have not loaded, the updater is not called and userPrivacy stays null.
        val updatedSettings = state.value.userPrivacy?.let {
            function(
                it,
                value.getTechnicalValue()
            )
        }

        setState(
            state.value.copy(
                userPrivacy = updatedSettings
            )
        )
    }

    fun onSaveClicked() {
        viewModelScope.launch {
            // This needs settings that have already loaded, because a null userPrivacy throws
            // here.
            val result = userPrivacyApiRepository.sendPrivacySettings(state.value.userPrivacy!!)
            // Every branch first ends the saving state. On Error the exception message goes to the
            // error dialog. On Success goBack is set. Any other result only ends saving.
            if (result is ApiResult.Error) {
                clearError()
                showError(result.exception.message.toString())
            } else if (result is ApiResult.Success) {
                clearError()
                setState(
                    state.value.copy(
                        goBack = true
                    )
                )
            } else {
                clearError()
            }
        }
    }

    /** Opens the sheet of [option], with [privacyOptionId] (its current technical value) checked. */
    fun selectOption(
        option: PrivacyBottomSheetOptions,
        selectedKey: String? = null,
        textResId: String? = null,
        privacyOptionId: String? = null,
    ) {
        // The first non-null argument wins: selectedKey, then textResId, then privacyOptionId. If
        // all are null, an empty string is looked up.
        selectOption(option, selectedKey ?: textResId ?: privacyOptionId ?: "")
    }

    /**
     * Unlike selectOption, this does not set isSettingsChanged, so just opening a sheet does not
     * count as a change.
     */
    fun showBottomSheet(option: PrivacyBottomSheetOptions, selected: UserPrivacySettingsValueOption?) {
        setState(state.value.copy(bottomSheetOptionDialog = option, selectedOption = selected))
    }

    /**
     * NONE maps to no setting, so no dialog opens.
     */
    fun showInfoDialog(option: PrivacyBottomSheetOptions) {
        settingsOptionOf(option)?.let { showExplanation(it) }
    }

    /**
     * The current choice of [option] in [state]; a value that is not sent or not known shows as the
     * first choice of that sheet.
     */
    fun getSelectedOption(state: SettingsPrivacyState, option: PrivacyBottomSheetOptions): UserPrivacySettingsValueOption {
        val privacy = state.userPrivacy
        // Each sheet pairs its stored technical value with the list of choices it offers. Fit
        // profile, nutrition, progress, followers and activity all share standardOptions.
        val (value, choices) = when (option) {
            PrivacyBottomSheetOptions.VISIBLE_NAME -> privacy?.visibleName to state.nameOptions
            PrivacyBottomSheetOptions.FIT_PROFILE -> privacy?.viewProfile to state.standardOptions
            PrivacyBottomSheetOptions.POST_AND_FOLLOW -> privacy?.canSendMessagesAndBuddyInvites to state.postOptions
            PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS -> privacy?.viewNutrition to state.standardOptions
            PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES -> privacy?.viewProgressAndChallenges to state.standardOptions
            PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING -> privacy?.viewFollowersAndFollowing to state.standardOptions
            PrivacyBottomSheetOptions.ACTIVITY_UPDATES -> privacy?.viewExercises to state.standardOptions
            PrivacyBottomSheetOptions.LEADERBOARD -> privacy?.visibleOnLeaderboard to state.leaderboardOptions
            PrivacyBottomSheetOptions.NONE -> null to emptyList()
        }
        // Example: for LEADERBOARD before the settings load, value is null, so the first entry of
        // leaderboardOptions is used. If that list is empty, NOBODY is returned. NONE always
        // returns NOBODY.
        return value?.let { UserPrivacySettingsValueOption.fromTechnicalValue(it) }
            ?: choices.firstOrNull() ?: UserPrivacySettingsValueOption.NOBODY
    }

    /** Saves the changed settings, showing the saving dialog meanwhile. */
    fun applyPrivacySettings() {
        // The old error is cleared and saving is set before the request starts, so the dialog
        // shows saving instead of a stale message.
        setState(state.value.copy(isSaving = true, errorDialog = ""))
        onSaveClicked()
    }

    /**
     * Each sheet maps to the setting option whose explanation it shows. NONE maps to null.
     */
    private fun settingsOptionOf(option: PrivacyBottomSheetOptions): UserPrivacySettingsOption? = when (option) {
        PrivacyBottomSheetOptions.VISIBLE_NAME -> UserPrivacySettingsOption.VISIBLE_NAME
        PrivacyBottomSheetOptions.FIT_PROFILE -> UserPrivacySettingsOption.FIT_PROFILE
        PrivacyBottomSheetOptions.POST_AND_FOLLOW -> UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW
        PrivacyBottomSheetOptions.NUTRITION_UPDATES_AND_AWARDS -> UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS
        PrivacyBottomSheetOptions.PROGRESS_GRAPHS_AND_CHALLENGES -> UserPrivacySettingsOption.PROGRESS_CHALLENGES
        PrivacyBottomSheetOptions.FOLLOWERS_AND_FOLLOWING -> UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING
        PrivacyBottomSheetOptions.ACTIVITY_UPDATES -> UserPrivacySettingsOption.ACTIVITY_UPDATES
        PrivacyBottomSheetOptions.LEADERBOARD -> UserPrivacySettingsOption.LEADERBOARD
        PrivacyBottomSheetOptions.NONE -> null
    }
}
