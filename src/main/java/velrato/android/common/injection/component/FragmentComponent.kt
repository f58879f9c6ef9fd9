/*
 * Declares the fragment-scoped component that fills the fields of a calendar page, a carousel and
 * a bottom-sheet filter option fragment; CommonInjector.fragmentComponent obtains it from the
 * factory by its class.
 */
package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.injection.scope.FragmentScope
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment

@FragmentScope
@Component
interface FragmentComponent {
    fun inject(fragment: CalendarPageFragment)
    fun inject(fragment: CarouselFragment)
    fun inject(bottomSheetFilterOption: BottomSheetFilterOptionFragment)

}
