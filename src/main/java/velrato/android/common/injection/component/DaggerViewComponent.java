/*
 * Holds the component implementation that hands dependencies to the app's shared widgets, dialogs,
 * view holders and dialog fragments, with one `inject` overload per receiving type. Java picks the
 * overload from the argument's declared type when the code is compiled. ViewComponentImpl has no
 * fields, so no state is shared between calls and calls need no particular order. Each overload
 * ends in `throw null`, which Java raises as a NullPointerException, so none returns normally. The
 * few overloads with other statements run them before that throw.
 */
package velrato.android.common.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory;
import velrato.android.common.presentation.dialog.UserHeightDialogFragment;
import velrato.android.common.presentation.dialog.UserWeightDialogFragment;
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarDayViewHolder;
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton;
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.card.base.ActionCard;
import velrato.android.common.presentation.widget.card.base.BaseCardView;
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard;
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;
import velrato.android.common.presentation.widget.chip.BrandAwareChip;
import velrato.android.common.presentation.widget.chip.BrandAwareOutlinedChip;
import velrato.android.common.presentation.widget.circle.BrandAwareCircle;
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter;
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget;
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog;
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog;
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText;
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText;
import velrato.android.common.presentation.widget.fab.BrandAwareFab;
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu;
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.nocontent.NoContentView;
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker;
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView;
import velrato.android.common.presentation.widget.search.SearchBar;
import velrato.android.common.presentation.widget.slider.SliderView;
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView;
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.tabbutton.BrandAwareFilledSelectionButton;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption;
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;

/**
 * Acts only as an outer holder: it declares no fields or methods of its own, just the nested
 * Builder and ViewComponentImpl types.
 */
@DaggerGenerated
public final class DaggerViewComponent {

    /**
     * Declares no members, so it offers no module setters and no build method, and it carries no
     * configuration.
     */
    public static final class Builder {

    }

    /**
     * Has no fields, so nothing set during one inject call is visible to the next one, whichever
     * view it was for.
     */
    public static final class ViewComponentImpl implements ViewComponent {

        /**
         * Java chooses among these overloads by the argument's declared type at the call site. A
         * widget held in a variable whose type has its own overload here reaches that overload
         * instead of the one for its runtime class.
         */
        @Override
        public final void inject(ActionCard view) {
            throw null;
        }

        @Override
        public final void inject(BaseCardView view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareChip view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareCircledCharacter view) {
            throw null;
        }

        @Override
        public final void inject(DaySelectorWidget view) {
            throw null;
        }

        @Override
        public final void inject(DoubleButtonActionCard view) {
            throw null;
        }

        /**
         * Dialog bases are handled by the same component as plain views. RadioGroupDialog has a
         * separate overload further down.
         */
        @Override
        public final void inject(BrandAwareBaseDialog view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareEditText view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareToggleOption textView) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareFab view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareFabMenu view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareFlatButton view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareImageView view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareLoader view) {
            throw null;
        }

        @Override
        public final void inject(NoContentView view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareNumberPicker view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareRadioButtonView view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareRaisedButton view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareRoundedButton view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareSwipeRefreshLayout view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareSwitch view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareTextView view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareToolbar view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareOutlinedChip view) {
            throw null;
        }

        @Override
        public final void inject(RadioGroupDialog view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareCircle view) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareFilterButton view) {
            throw null;
        }

        /**
         * The only overload that touches other injection code. It builds a DialogFactory and calls
         * ViewModule_ProvidesActivityFactory.providesActivity with a null module argument, keeps
         * neither result, and assigns nothing to the edit text before the throw.
         */
        @Override
        public final void inject(RoundedCornersInputEditText view) {
            new DialogFactory();
            ViewModule_ProvidesActivityFactory.providesActivity(null);
            throw null;
        }

        /**
         * Takes the adapter's nested ViewHolder type. The FilterEquipmentAdapter class itself has
         * no overload here, only its holders do.
         */
        @Override
        public final void inject(FilterEquipmentAdapter.ViewHolder equipmentViewHolder) {
            throw null;
        }

        /**
         * The only overload that writes to its argument.
         */
        @Override
        public final void inject(CalendarDayViewHolder calendarDayViewHolder) {
            // Each call assigns a brand-new CalendarPageBus. Two day view holders injected
            // separately therefore end up with different bus objects rather than one shared
            // instance.
            calendarDayViewHolder.bus = new CalendarPageBus();
            // The UserDetails built here is not stored on the holder or anywhere else before the
            // throw.
            new UserDetails();
            throw null;
        }

        /**
         * Unlike the day view holder, the sheet content gets no field assignment. The only other
         * step is constructing a UserDetails.
         */
        @Override
        public final void inject(MonthCalendarBottomSheetContent sheetContent) {
            new UserDetails();
            throw null;
        }

        @Override
        public final void inject(SearchBar searchBar) {
            throw null;
        }

        @Override
        public final void inject(ContentBaseWidget contentWidget) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareCheckBox brandAwareCheckBox) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareSubHeaderView subHeaderView) {
            throw null;
        }

        /**
         * Dialog fragments go through this view component as well. The height and weight fragments
         * each have their own overload.
         */
        @Override
        public final void inject(UserHeightDialogFragment userHeightDialogFragment) {
            throw null;
        }

        @Override
        public final void inject(UserWeightDialogFragment userWeightDialogFragment) {
            throw null;
        }

        @Override
        public final void inject(BrandAwareFilledSelectionButton button) {
            throw null;
        }

        /**
         * Follows the common pattern: no field of the slider is set before the throw.
         */
        @Override
        public final void inject(SliderView sliderView) {
            throw null;
        }

    }
}
