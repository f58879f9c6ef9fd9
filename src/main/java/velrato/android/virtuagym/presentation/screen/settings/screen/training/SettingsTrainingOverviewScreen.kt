/*
 * Draws the training settings screen as one scrolling column with two card groups: audio toggles
 * and appearance choices. Every row is built from state read from the view model during
 * composition. Each audio row and its checkbox call the same view-model setter: tapping the row
 * flips the current value, while the checkbox passes the value it reports. Appearance rows show
 * the current choice as trailing text and open a detail route through the NavController. The top
 * bar's back action is handed to the caller's callback.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.compose.components.SettingsListCard
import velrato.android.compose.components.SettingsTitle
import velrato.android.compose.components.TrailingCheckbox
import velrato.android.compose.components.TrailingTextAndChevron
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.model.SettingsOption
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.TrainingRoutes

@Composable
fun SettingsTrainingOverviewScreen(
    viewModel: SettingsTrainingViewModel,
    navController: NavController,
    onBackPressed: () -> Unit,
) {
    // Every row lambda below reads this value, so a row tap computes its new setting from the
    // state captured in the latest composition.
    val settingsTrainingState = viewModel.subscribeToState()
    val scrollState = rememberScrollState()
    val primaryGreen = primaryColor()

    // The background is applied before any padding, so it also fills the area behind the system
    // bars. The bar insets are applied after verticalScroll, so they pad the scrolled content.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.background_screen))
            .fillMaxSize()
            .verticalScroll(scrollState)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        CustomTopAppBar(
            title = stringResource(R.string.training),
            onBackPressed = { onBackPressed.invoke() },
        )

        SettingsTitle(R.string.audio, Modifier.align(Alignment.Start))

        // This list is rebuilt on each composition, and the order of the add calls is the order of
        // rows in the card.
        val soundSettingsList = mutableListOf<SettingsOption>()

        // Tapping the row sends the inverse of the current state. For example, if
        // isRepetitionTickerEnabled is true, the row calls setRepTickerEnabled(false), the same
        // call the checkbox makes when it is unchecked.
        soundSettingsList.add(
            SettingsOption(
                title = R.string.maestro_rep_ticker,
                titleStyle = virtuagymTypography.body2,
                onClick = { viewModel.setRepTickerEnabled(!settingsTrainingState.isRepetitionTickerEnabled) },
                trailingIcon = {
                    TrailingCheckbox(
                        checked = settingsTrainingState.isRepetitionTickerEnabled,
                        checkedColor = primaryGreen,
                        uncheckedColor = colorResource(id = R.color.checkbox_unchecked),
                        onCheckedChange = { checked -> viewModel.setRepTickerEnabled(checked) },
                    )
                },
            ),
        )

        // Voice feedback uses the same pattern: the row inverts isVoiceFeedbackEnabled, and the
        // checkbox forwards its checked value.
        soundSettingsList.add(
            SettingsOption(
                title = R.string.settings_voicefeedback_title,
                titleStyle = virtuagymTypography.body2,
                onClick = { viewModel.setVoiceFeedbackEnabled(!settingsTrainingState.isVoiceFeedbackEnabled) },
                trailingIcon = {
                    TrailingCheckbox(
                        checked = settingsTrainingState.isVoiceFeedbackEnabled,
                        checkedColor = primaryGreen,
                        uncheckedColor = colorResource(id = R.color.checkbox_unchecked),
                        onCheckedChange = { checked -> viewModel.setVoiceFeedbackEnabled(checked) },
                    )
                },
            ),
        )

        // Sound effects follow the same pattern, using isSoundEffectsEnabled and
        // setSoundEffectsEnabled.
        soundSettingsList.add(
            SettingsOption(
                title = R.string.settings_soundeffects_title,
                titleStyle = virtuagymTypography.body2,
                onClick = { viewModel.setSoundEffectsEnabled(!settingsTrainingState.isSoundEffectsEnabled) },
                trailingIcon = {
                    TrailingCheckbox(
                        checked = settingsTrainingState.isSoundEffectsEnabled,
                        checkedColor = primaryGreen,
                        uncheckedColor = colorResource(id = R.color.checkbox_unchecked),
                        onCheckedChange = { checked -> viewModel.setSoundEffectsEnabled(checked) },
                    )
                },
            ),
        )

        SettingsListCard(options = soundSettingsList)

        // Separates the audio card from the appearance group using the shared header spacing
        // dimension.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_header)))

        SettingsTitle(R.string.appearance, Modifier.align(Alignment.Start))

        // Each lambda navigates to a route string taken from TrainingRoutes. They are recreated on
        // each composition and passed straight to the row onClick.
        val navigateToCoachSelection = { navController.navigate(TrainingRoutes.COACH.route) }
        val navigateToTrainingViewOfflineModelSelection = { navController.navigate(TrainingRoutes.TRAINING_VIEW.route) }

        val appearanceSettingsList = mutableListOf<SettingsOption>()

        // The trailing text has exactly two outcomes: hasMaleCoachSelected true shows the male
        // string, and false shows the female string.
        appearanceSettingsList.add(
            SettingsOption(
                title = R.string.coach,
                titleStyle = virtuagymTypography.body2,
                onClick = navigateToCoachSelection,
                trailingIcon = {
                    TrailingTextAndChevron(
                        stringResource(
                            if (settingsTrainingState.hasMaleCoachSelected) {
                                R.string.male
                            } else {
                                R.string.female
                            },
                        ),
                    )
                },
            ),
        )

        // This value comes straight from the interactor during composition, not from
        // settingsTrainingState. Its nameResId becomes the row's trailing label.
        val appearanceTrainingViewOffline = viewModel.displayDensityInteractor.getDisplayDensity()

        appearanceSettingsList.add(
            SettingsOption(
                title = R.string.trainingview_offline_title,
                titleStyle = virtuagymTypography.body2,
                onClick = navigateToTrainingViewOfflineModelSelection,
                trailingIcon = {
                    TrailingTextAndChevron(
                        stringResource(appearanceTrainingViewOffline.nameResId),
                    )
                },
            ),
        )

        // Renders the appearance card with the coach row first and the offline training view row
        // second.
        SettingsListCard(options = appearanceSettingsList)
    }
}
