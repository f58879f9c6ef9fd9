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

    fun injectNoContentView(view: NoContentView)

    /**
     * Each view calls its matching method itself, typically from its constructor or init, before
     * it touches any injected field.
     */
    fun injectSubHeaderView(view: BrandAwareSubHeaderView)
    fun injectCircledCharacter(view: BrandAwareCircledCharacter)
    fun injectRoundedButton(view: BrandAwareRoundedButton)
    fun injectToggleOption(view: BrandAwareToggleOption)
    fun injectBaseDialog(view: BrandAwareBaseDialog)
    fun injectUserWeightDialog(view: UserWeightDialogFragment)
    fun injectEditText(view: BrandAwareEditText)
    fun injectSliderView(view: SliderView)
    fun injectUserHeightDialog(view: UserHeightDialogFragment)
    fun injectContentWidget(view: ContentBaseWidget)
    /**
     * View holders are injected here like views, so the component must outlive any adapter that
     * creates them.
     */
    fun injectCalendarDayViewHolder(view: CalendarDayViewHolder)

    fun injectFabMenu(view: BrandAwareFabMenu)
    fun injectRadioGroupDialog(view: RadioGroupDialog)
    fun injectRaisedButton(view: BrandAwareRaisedButton)
    fun injectNumberPicker(view: BrandAwareNumberPicker)
    fun injectSwipeRefreshLayout(view: BrandAwareSwipeRefreshLayout)
    fun injectDaySelector(view: DaySelectorWidget)
    fun injectMonthCalendarSheet(view: MonthCalendarBottomSheetContent)
    /**
     * Takes the nested ViewHolder type, not the adapter, and the adapter is not injected by this
     * method.
     */
    fun injectFilterEquipmentViewHolder(view: FilterEquipmentAdapter.ViewHolder)
    fun injectActionCard(view: ActionCard)
    fun injectBaseCardView(view: BaseCardView)
    fun injectCircle(view: BrandAwareCircle)
    fun injectFilterButton(view: BrandAwareFilterButton)
    fun injectFlatButton(view: BrandAwareFlatButton)
    fun injectSwitch(view: BrandAwareSwitch)
    fun injectCheckBox(view: BrandAwareCheckBox)
    fun injectFab(view: BrandAwareFab)
    fun injectSearchBar(view: SearchBar)
    fun injectRadioButtonView(view: BrandAwareRadioButtonView)
    fun injectFilledSelectionButton(view: BrandAwareFilledSelectionButton)
    fun injectDoubleButtonActionCard(view: DoubleButtonActionCard)
    fun injectRoundedCornersEditText(view: RoundedCornersInputEditText)
    fun injectTextView(view: BrandAwareTextView)
    fun injectToolbar(view: BrandAwareToolbar)
    fun injectImageView(view: BrandAwareImageView)
    fun injectLoader(view: BrandAwareLoader)
    fun injectOutlinedChip(view: BrandAwareOutlinedChip)
    fun injectChip(view: BrandAwareChip)
}
