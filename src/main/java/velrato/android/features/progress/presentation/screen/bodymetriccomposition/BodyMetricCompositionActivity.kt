/*
 * Builds the body metric composition screen. After injection, onCreate turns the club features,
 * user details and stored coach-client preferences into an initial state. It then creates the view
 * model with the injected repositories, mapper and navigator. It loads all metrics and only then
 * sets the Compose content.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.BodyMetricCompositionScreen
import javax.inject.Inject
import kotlinx.coroutines.launch

@Suppress("MagicNumber")
open class BodyMetricCompositionActivity : BaseActivity() {
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var navigator: IProgressNavigator

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * This is created by hand in onCreate rather than injected, so it exists only after onCreate
     * has run.
     */
    lateinit var viewModel: BodyMetricCompositionViewModel

    @Inject
    lateinit var measurementDataMapper: MeasurementDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    /**
     * This is an open factory, so a subclass can supply a different fragment instance.
     */
    open fun createBodyCompositionFragment(): BodyCompositionFragment {
        return BodyCompositionFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This fills every @Inject field, and the reads of clubFeatures and userDetails below need
        // it to run first.
        InjectorProgress.getComponent(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        val baseState = BodyMetricCompositionState.DEFAULT

        // The list is cut to OVERVIEW alone only when the touch app feature is off and the user is
        // overview-only. Every other combination shows all six tabs.
        val listTabs = if (!clubFeatures.isTouchAppEnabled()) {
            if (userDetails.isOverviewOnly()) {
                listOf(BodyMetricTab.OVERVIEW)
            } else {
                BodyMetricTab.entries
            }
        } else {
            BodyMetricTab.entries
        }

        // This starts from DEFAULT and overrides the per-user fields. A null gender falls back to
        // the default gender. Unset coach-client preferences become empty strings and false.
        val initialState = baseState.copy(
            availableBodyMetricTabs = listTabs,
            genderMetric = userDetails.getGender() ?: userDetails.getDefaultGender(),
            weightUnit = userDetails.getWeightUnit(),
            distanceUnit = userDetails.getDistanceUnit(),
            coachClientName = VelratoAppBase.prefs.getString("selected_coach_client.name", ""),
            coachClientPictureUrl = VelratoAppBase.prefs.getString("selected_coach_client.picture", ""),
            coachClientIsPro = VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pro", false)
        )

        viewModel = BodyMetricCompositionViewModel(
            state = initialState,
            bodyMetricRepository = bodyMetricRepository,
            bodyMetricDefinitionRepository = bodyMetricDefinitionRepository,
            measurementDataMapper = measurementDataMapper,
            userDetails = userDetails,
            progressNavigator = navigator
        )

        // loadAllMetrics is awaited before setContent, so the screen first composes with loaded
        // data. The coroutine is cancelled with the activity's lifecycle, and in that case no
        // content is set.
        lifecycleScope.launch {
            // Load data before rendering composable
            viewModel.loadAllMetrics()
            setContent {
                FitnessMaterialTheme {
                    BodyMetricCompositionScreen(viewModel, imageLoader)
                }
            }
        }
    }

    companion object {
        /**
         * The entries, in declaration order, form the full tab list used above, and each one
         * carries a title string.
         */
        enum class BodyMetricTab(val title: String) {
            OVERVIEW("Overview"),
            FAT("Fat"),
            FAT_FREE("Fat free"),
            MUSCLE("Muscle"),
            WATER("Water"),
            BONE("Bone")
        }
    }
}
