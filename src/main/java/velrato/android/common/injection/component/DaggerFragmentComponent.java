/*
 * Injects three fragments of the common module. A caller gives the Builder a FragmentModule and
 * the ApplicationComponent, then build() checks both and returns FragmentComponentImpl, whose
 * inject overloads write fields of the fragment passed in. The calendar page receives a presenter
 * carrying the fragment module's lifecycle and a new bus, plus a date formatter. The carousel
 * receives the application component's DimensionConverter, and the filter sheet receives an
 * adapter whose ImageLoader is built on the application context.
 */
package velrato.android.common.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import androidx.lifecycle.Lifecycle;

import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DimensionConverter;
import velrato.android.common.injection.module.FragmentModule;
import velrato.android.common.injection.module.FragmentModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageLoader_Factory;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.presenter.CalendarPagePresenter;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment;
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter;
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment;
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment;

/**
 * Fragment-scoped component of the common module: the fragment's lifecycle is cached per
 * component, everything else is built on each injection.
 */
@DaggerGenerated
public final class DaggerFragmentComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public FragmentModule fragmentModule;
        public ApplicationComponent applicationComponent;

        public final Builder fragmentModule(FragmentModule fragmentModule) {
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
            return this;
        }

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /** Both the FragmentModule and the ApplicationComponent are required. */
        public final FragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.fragmentModule, FragmentModule.class);
            // Both checks throw IllegalStateException naming the missing type, the fragment module
            // first, so a component is never built with either dependency null.
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new FragmentComponentImpl(this.fragmentModule, this.applicationComponent);
        }
    }

    public static final class FragmentComponentImpl implements FragmentComponent {
        public final ApplicationComponent applicationComponent;
        public final Provider<Lifecycle> providesLifecycleProvider;

        public FragmentComponentImpl(FragmentModule fragmentModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            // DoubleCheck memoises the factory behind a lock, so FragmentModule's lifecycle
            // provider runs at most once per FragmentComponentImpl and every later get() returns
            // that first Lifecycle.
            this.providesLifecycleProvider = DoubleCheck.provider(new FragmentModule_ProvidesLifecycleFactory(fragmentModule));
        }

        @Override
        public final void inject(CalendarPageFragment fragment) {
            CalendarPagePresenter presenter = new CalendarPagePresenter();
            presenter.lifecycle = this.providesLifecycleProvider.get();
            presenter.bus = new CalendarPageBus();
            // The presenter's lifecycle and bus are set before it is assigned, so the fragment
            // never sees a presenter with those fields unset.
            fragment.presenter = presenter;
            fragment.dateFormatter = new DateFormatter();
        }

        @Override
        public final void inject(CarouselFragment fragment) {
            // checkNotNullFromComponent throws a NullPointerException if getDimensionConverter()
            // returns null, so this injection never leaves the field null.
            fragment.dimensionConverter = Preconditions.checkNotNullFromComponent(this.applicationComponent.getDimensionConverter());
        }

        @Override
        public final void inject(BottomSheetFilterOptionFragment bottomSheetFilterOption) {
            BottomSheetFilterOptionAdapter adapter = new BottomSheetFilterOptionAdapter();
            // Only the application context reaches the loader; nothing of the fragment or its
            // activity is passed in.
            ImageLoader imageLoader = ImageLoader_Factory.newInstance(this.applicationComponent.getApplicationContext());
            adapter.imageLoader = imageLoader;
            bottomSheetFilterOption.adapter = adapter;
        }
    }
}
