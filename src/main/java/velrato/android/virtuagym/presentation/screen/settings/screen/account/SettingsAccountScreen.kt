package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.material3.SheetState

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel.DialogState

private suspend fun selectGenderAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    // The index must match the order of getGenders(false); an index outside that list throws.
    val selectedGender = viewModel.genderRepository.getGenders(false)[index]

    viewModel.userDetails.setGender(selectedGender)
    viewModel.setState(
        viewModel.state.value.copy(gender = selectedGender),
    )

    sheetState.hide()
    viewModel.hideBottomSheet()
}

private suspend fun selectWeightUnitAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    // The index must follow the sheet's order: 0 is KG, 1 is LBS.
    val newWeightUnit = listOf(WeightUnit.KG, WeightUnit.LBS)[index]

    // When offline nothing is changed, but the sheet is still hidden below.
    if (!viewModel.networkDetector.isConnected()) {
        // Show the error dialog.
        viewModel.showGenericError()
        viewModel.showDialog(DialogState.ERROR_DIALOG)
    } else {
        val currentWeightUnit = viewModel.userDetails.getWeight()
        // Picking the unit already in use does nothing, so no sync is queued.
        if (newWeightUnit != currentWeightUnit.unit) {
            // The stored weight value is converted into the new unit.
            val updatedWeightUnit = when (newWeightUnit) {
                WeightUnit.LBS -> WeightConverter.convertToLbs(currentWeightUnit)
                WeightUnit.KG -> WeightConverter.convertToKg(currentWeightUnit)
                else -> currentWeightUnit
            }
            // The local weight is updated before the sync is queued, so the sync works from the
            // new value.
            viewModel.userDetails.setWeight(updatedWeightUnit)
            viewModel.showLoading()
            viewModel.setState(viewModel.state.value.copy(isWeightUnitVisible = true))
            viewModel.queueUnitChangedSync()
        }
    }

    // This runs on every path, so the sheet closes even after an error.
    sheetState.hide()
    viewModel.hideBottomSheet()
}

private suspend fun selectDistanceUnitAndHideSheet(
    viewModel: SettingsAccountViewModel,
    index: Int,
    sheetState: SheetState,
) {
    // The index must follow the sheet's order: 0 is KM, 1 is MILES.
    val newDistanceUnit = listOf(DistanceUnit.KM, DistanceUnit.MILES)[index]

    // When offline the unit is left as it was.
    if (!viewModel.networkDetector.isConnected()) {
        // Show the error dialog.
        viewModel.showGenericError()
        viewModel.showDialog(DialogState.ERROR_DIALOG)
    } else {
        // Only update if we are actually changing units.
        if (newDistanceUnit != viewModel.userDetails.getDistanceUnit()) {
            viewModel.userDetails.setDistanceUnit(newDistanceUnit)
            viewModel.showLoading()
            viewModel.setState(viewModel.state.value.copy(isDistanceUnitVisible = true))
            viewModel.queueUnitChangedSync()
        }
    }

    sheetState.hide()
    viewModel.hideBottomSheet()
}

private suspend fun submitFullName(
    viewModel: SettingsAccountViewModel,
    firstName: String,
    lastName: String,
) {
    viewModel.updateFullName(firstName, lastName)
}

private suspend fun submitUserName(
    viewModel: SettingsAccountViewModel,
    userName: String,
) {
    viewModel.updateUserName(userName)
}

private suspend fun submitEmail(
    viewModel: SettingsAccountViewModel,
    email: String,
) {
    viewModel.updateEmail(email)
}
