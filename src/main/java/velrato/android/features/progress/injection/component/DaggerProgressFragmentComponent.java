/*
 * Dagger component implementation for the progress feature's fragments. The fragment type passed
 * in picks the inject overload, which constructs that fragment's presenter: either the metrics
 * presenter or the body composition presenter. The empty Builder takes no configuration.
 */
package velrato.android.features.progress.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.features.progress.presentation.bodycomposition.presenter.BodyCompositionPresenter;
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment;
import velrato.android.features.progress.presentation.screen.overview.metrics.presenter.ProgressMetricsPresenter;
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment;

@DaggerGenerated
public final class DaggerProgressFragmentComponent {
    public static final class Builder {
    }

    public static final class ProgressFragmentComponentImpl implements ProgressFragmentComponent {

        @Override
        public final void inject(ProgressMetricsFragment fragment) {
            new ProgressMetricsPresenter();
            throw null;
        }

        /**
         * Body composition fragments get their own presenter type, separate from the metrics
         * overview one.
         */
        @Override
        public final void inject(BodyCompositionFragment fragment) {
            new BodyCompositionPresenter();
            throw null;
        }
    }
}
