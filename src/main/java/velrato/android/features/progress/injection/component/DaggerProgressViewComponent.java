/*
 * Dagger component implementation for reusable progress views. The list item holder, the progress
 * card and the graph item holder each have an inject overload, which constructs the formatters
 * that view uses. The Builder is empty and the implementation keeps no state.
 */
package velrato.android.features.progress.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.presentation.widget.graph.ChartYAxisDurationFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter;
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailGraphItemDelegateAdapter;
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItemDelegateAdapter;
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard;

@DaggerGenerated
public final class DaggerProgressViewComponent {
    public static final class Builder {
    }

    public static final class ProgressViewComponentImpl implements ProgressViewComponent {

        @Override
        public final void inject(ProgressDetailListItemDelegateAdapter.ViewHolder holder) {
            // The only field this component assigns: the list item holder receives a new
            // DateFormatter, one per holder.
            holder.dateFormatter = new DateFormatter();
            new BodyMetricValueUnitFormatter();
            new DurationFormatter();
            throw null;
        }

        @Override
        public final void inject(ProgressCard card) {
            throw null;
        }

        @Override
        public final void inject(ProgressDetailGraphItemDelegateAdapter.ViewHolder holder) {
            // The graph holder needs a chart Y-axis duration formatter alongside the plain
            // duration formatter.
            new ChartYAxisDurationFormatter();
            new DurationFormatter();
            throw null;
        }
    }
}
