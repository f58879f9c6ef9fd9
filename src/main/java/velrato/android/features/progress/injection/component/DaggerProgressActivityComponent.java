/*
 * Dagger component implementation for the progress feature's activities. The activity type passed
 * in picks the inject overload at compile time, and that overload constructs the screen's
 * collaborators: a selector presenter, a detail presenter, a measurement mapper with a BMI
 * interactor, or a logging presenter. The Builder takes no settings and the implementation has no
 * fields, so each call creates new objects.
 */
package velrato.android.features.progress.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.progress.domain.bmi.BmiInteractor;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper;
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter;
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity;
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter;
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity;
import velrato.android.features.progress.presentation.screen.selector.presenter.ProgressMetricsSelectorPresenter;
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity;

@DaggerGenerated
public final class DaggerProgressActivityComponent {
    /**
     * Has no setters or build method, so it carries no configuration.
     */
    public static final class Builder {
    }

    public static final class ProgressActivityComponentImpl implements ProgressActivityComponent {

        @Override
        public final void inject(ProgressMetricsSelectorActivity activity) {
            new ProgressMetricsSelectorPresenter();
            throw null;
        }

        @Override
        public final void inject(ProgressTrackerDetailActivity activity) {
            new ProgressTrackerDetailPresenter();
            throw null;
        }

        /**
         * The only overload here that creates two collaborators; each call gets its own new mapper
         * and interactor, and nothing is shared with the other screens.
         */
        @Override
        public final void inject(BodyMetricCompositionActivity activity) {
            new MeasurementDataMapper();
            new BmiInteractor();
            throw null;
        }

        @Override
        public final void inject(ProgressLoggingActivity activity) {
            new ProgressLoggingPresenter();
            throw null;
        }
    }
}
