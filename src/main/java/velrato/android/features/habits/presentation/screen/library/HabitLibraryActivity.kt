package velrato.android.features.habits.presentation.screen.library

import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.R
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

    private lateinit var viewModel: HabitLibraryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForActivity(HabitActivityComponent::class, this) as HabitActivityComponent)
            .injectHabitLibrary(this)
        viewModel = HabitLibraryViewModel(habitInteractor, navigator, habitInteractor.habitFactory.userDetails)
        val accentColor = AccentColor {
            // The club's accent color where one is stored, else the app's.
            val stored = VelratoAppBase.prefs.getInt("primary_club.accent_color", -1)
            if (stored == -1) ContextCompat.getColor(this, R.color.accent_color) else Color.parseColor(String.format("#%06X", stored and 0xffffff))
        }
        setContent { habitLibraryScreen(viewModel, accentColor) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { viewModel.loadHabits() }
    }

}
