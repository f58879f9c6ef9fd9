/*
 * Onboarding step that lets the user pick a birthday with a date picker. After `onViewCreated`
 * injects dependencies, the fragment inflates its own layout and caps the picker at today. It then
 * seeds the picker from the stored birthday. `initializeViews` writes the picked date back to
 * `UserDetails` and triggers the breadcrumb back action. `onResume` records a screen view each
 * time the step becomes visible.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.birthday.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentIntakeBirthdayBinding
import java.util.Calendar
import javax.inject.Inject

class BirthdayIntakeFragment : BreadCrumbFragment() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var binding: FragmentIntakeBirthdayBinding

    override fun setupPresenter() {}

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_BIRTHDAY
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.trackScreen(AnalyticsScreen.INTAKE_BIRTHDAY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must run before `userDetails` is read below, or the lateinit access throws.
        Injector.fragmentComponent(this).inject(this)

        setTitle(R.string.intake_screen_birthday)

        // The view is inflated with no parent and handed to `setContentView`, so the base fragment
        // owns where it sits.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_intake_birthday, null, false)
        binding = FragmentIntakeBirthdayBinding.bind(view)

        setContentView(binding.root)

        val today = Timestamp.Factory.now().getMillis()
        // Capping at the current instant keeps future dates from being chosen.
        binding.datepicker.maxDate = today

        val date = Timestamp.toCalendar(userDetails.getBirthday())
        // No change listener is set, so the picker value is read only in `initializeViews`.
        binding.datepicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null)
    }

    override fun initializeViews() {
        // `Calendar.getInstance()` starts at now, so only the date changes and the time of day
        // stays at the moment of saving. Picking 15 March 1990 gives YEAR 1990, MONTH 2,
        // DAY_OF_MONTH 15, because both the picker and `Calendar` count months from 0.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, binding.datepicker.year)
        calendar.set(Calendar.MONTH, binding.datepicker.month)
        calendar.set(Calendar.DAY_OF_MONTH, binding.datepicker.dayOfMonth)
        userDetails.setBirthday(calendar)

        // The listener may be null, and then the birthday is saved without navigating.
        listener?.onBackClicked()
    }

    companion object
}
