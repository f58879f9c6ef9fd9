/*
 * Declares a Dagger component used only for members injection into the common module's widgets,
 * dialogs, dialog fragments and view holders. Each inject overload fills the @Inject-annotated
 * fields and methods of the object passed to it. The component lists no modules or dependencies,
 * so every object it supplies must come from an @Inject constructor, and any scoped binding must
 * carry @ViewScope. Injected fields stay unset until the matching overload has been called on the
 * object.
 */
package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.common.presentation.dialog.UserHeightDialogFragment
import velrato.android.common.presentation.dialog.UserWeightDialogFragment
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarDayViewHolder
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.card.base.ActionCard
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.chip.BrandAwareChip
import velrato.android.common.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.common.presentation.widget.circle.BrandAwareCircle
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.common.presentation.widget.tabbutton.BrandAwareFilledSelectionButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar

/**
 * Provides dependency injection into Common-module views.
 */
@Component
@ViewScope
interface ViewComponent {

    /**
     * Overloads are chosen by the argument's static type, and injection covers only the members of
     * that type and its supertypes. A subclass passed through a parent's overload gets none of its
     * own injected fields, so each new injectable view needs an overload of its own here.
     */
    fun inject(view: NoContentView)

    fun inject(view: BrandAwareSubHeaderView)
    fun inject(view: BrandAwareCircledCharacter)
    fun inject(view: BrandAwareRoundedButton)
    fun inject(view: BrandAwareToggleOption)
    fun inject(view: BrandAwareBaseDialog)
    /**
     * Dialog fragments share this component with views. The parameter is still named view, but the
     * overload works on any class with injectable members.
     */
    fun inject(view: UserWeightDialogFragment)
    fun inject(view: BrandAwareEditText)
    fun inject(view: SliderView)
    fun inject(view: UserHeightDialogFragment)
    fun inject(view: ContentBaseWidget)
    /**
     * A view holder is not a View, yet it is injected the same way; only the declared parameter
     * type matters to the component.
     */
    fun inject(view: CalendarDayViewHolder)

    fun inject(view: BrandAwareFabMenu)
    fun inject(view: RadioGroupDialog)
    fun inject(view: BrandAwareRaisedButton)
    fun inject(view: BrandAwareNumberPicker)
    fun inject(view: BrandAwareSwipeRefreshLayout)
    fun inject(view: DaySelectorWidget)
    fun inject(view: MonthCalendarBottomSheetContent)
    /**
     * The nested ViewHolder is the injection target here, not FilterEquipmentAdapter itself, which
     * has no overload of its own.
     */
    fun inject(view: FilterEquipmentAdapter.ViewHolder)
    fun inject(view: ActionCard)
    fun inject(view: BaseCardView)
    fun inject(view: BrandAwareCircle)
    fun inject(view: BrandAwareFilterButton)
    fun inject(view: BrandAwareFlatButton)
    fun inject(view: BrandAwareSwitch)
    fun inject(view: BrandAwareCheckBox)
    fun inject(view: BrandAwareFab)
    fun inject(view: SearchBar)
    fun inject(view: BrandAwareRadioButtonView)
    fun inject(view: BrandAwareFilledSelectionButton)
    fun inject(view: DoubleButtonActionCard)
    fun inject(view: RoundedCornersInputEditText)
    fun inject(view: BrandAwareTextView)
    fun inject(view: BrandAwareToolbar)
    fun inject(view: BrandAwareImageView)
    fun inject(view: BrandAwareLoader)
    fun inject(view: BrandAwareOutlinedChip)
    fun inject(view: BrandAwareChip)
}
