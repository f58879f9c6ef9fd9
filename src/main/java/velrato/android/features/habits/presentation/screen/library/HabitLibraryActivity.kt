/*
 * Sets up the library screen. onCreate injects the fields, builds the view model from them and
 * hands it, with the accent colour, to the Compose screen. onResume reloads the habits each time
 * the activity returns to the foreground.
 */
package velrato.android.features.habits.presentation.screen.library

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import javax.inject.Inject

/** The habit library: every habit the member can keep, to open or set up. */
class HabitLibraryActivity : BaseActivity() {

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var navigator: NavigatorHabits

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var viewModel: HabitLibraryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must finish before the view model is built, since reading an unset lateinit
        // field throws. The cast fails if the factory returns another component type.
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(HabitActivityComponent::class, this) as HabitActivityComponent)
            .injectHabitLibrary(this)
        viewModel = HabitLibraryViewModel(habitInteractor, navigator, userDetails)
        setContent { habitLibraryScreen(viewModel, accentColor) }
    }

    override fun onResume() {
        super.onResume()
        // Launched in lifecycleScope, so the load is cancelled when the activity is destroyed.
        // Reloading on each resume lets the list pick up data changed while the activity was in
        // the background.
        lifecycleScope.launch { viewModel.loadHabits() }
    }

}
