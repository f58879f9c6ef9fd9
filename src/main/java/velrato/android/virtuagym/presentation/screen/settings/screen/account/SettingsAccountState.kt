/*
 * Holds one immutable snapshot of the account settings screen. It covers the profile fields, the
 * chosen distance and weight units, which bottom sheet or dialog is active, loading and error
 * status, and flags for each row's visibility, enabled state and unit-sync progress. Updates are
 * made by creating new values with copy(), so two snapshots can be compared with equals.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.BottomSheetState
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.DialogState
import java.util.Date

/**
 * bottomSheetState and showBottomSheet are separate fields, so the sheet kind can stay set while
 * hidden. The visible, enabled and syncing flags are independent Booleans. Nothing here ties them
 * together, so any combination can be built.
 */
data class SettingsAccountState(
    val userName: String,
    val userAccount: String,
    val firstName: String,
    val lastName: String,
    val birthday: Date,
    val gender: Gender,
    val height: Height,
    val weight: Weight,
    val physicalCondition: PhysicalCondition,
    val distanceUnit: DistanceUnit,
    val weightUnit: WeightUnit,
    val bottomSheetState: BottomSheetState,
    val showBottomSheet: Boolean,
    val dialogState: DialogState,
    val errorMessage: String,
    val isLoading: Boolean,
    val isEmailChangeSuccess: Boolean,
    val isUserInfoVisible: Boolean,
    val isSexVisible: Boolean,
    val isHeightVisible: Boolean,
    val isWeightVisible: Boolean,
    val isWheelchairVisible: Boolean,
    val isWeightUnitEnabled: Boolean,
    val isWeightUnitVisible: Boolean,
    val isDistanceUnitEnabled: Boolean,
    val isDistanceUnitVisible: Boolean,
    val isWeightUnitChangeSyncing: Boolean,
    val isDistanceUnitChangeSyncing: Boolean,
) {
    /**
     * A fixed, complete state with every row visible and enabled, no sheet or dialog open, and no
     * loading, error or syncing.
     */
    companion object {
        /**
         * userName is empty while userAccount and the names are filled. The birthday is
         * milliseconds since the epoch, as java.util.Date expects, and the KG weight matches
         * weightUnit.
         */
        val sample = SettingsAccountState(
            userName = "",
            userAccount = "alex@mail.example",
            firstName = "Alex",
            lastName = "Example",
            birthday = Date(652449353000),
            gender = Gender.MALE,
            height = Height(180, HeightUnit.CM),
            weight = Weight(95.1F, WeightUnit.KG),
            physicalCondition = PhysicalCondition.NORMAL,
            distanceUnit = DistanceUnit.KM,
            weightUnit = WeightUnit.KG,
            bottomSheetState = BottomSheetState.NONE,
            showBottomSheet = false,
            dialogState = DialogState.NONE,
            errorMessage = "",
            isLoading = false,
            isEmailChangeSuccess = false,
            isUserInfoVisible = true,
            isSexVisible = true,
            isHeightVisible = true,
            isWeightVisible = true,
            isWheelchairVisible = true,
            isWeightUnitEnabled = true,
            isWeightUnitVisible = true,
            isDistanceUnitEnabled = true,
            isDistanceUnitVisible = true,
            isWeightUnitChangeSyncing = false,
            isDistanceUnitChangeSyncing = false,
        )
    }
}
