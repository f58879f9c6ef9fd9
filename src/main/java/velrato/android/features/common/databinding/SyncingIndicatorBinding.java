/*
 * Adds the syncing_indicator layout's views to a caller's ViewGroup and binds them; the binding's
 * root is that parent, not a view the layout defines.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SyncingIndicatorBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView label;

  public SyncingIndicatorBinding(@NonNull View root, @NonNull LinearLayout container,
      @NonNull ProgressBar progressBar, @NonNull TextView label) {
    this.root = root;
    this.container = container;
    this.progressBar = progressBar;
    this.label = label;
  }

  /** Inflates syncing_indicator (a merge layout) into parent. */
  @NonNull
  public static SyncingIndicatorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate with a non-null root attaches the inflated content to parent at
    // once, so no separate addView is needed and parent must not be null.
    inflater.inflate(velrato.android.features.common.R.layout.syncing_indicator, parent);
    // Lookups run over the whole of parent after the merge, not only the views just added, and
    // none of the results is checked for null.
    return new SyncingIndicatorBinding(parent, parent.findViewById(velrato.android.features.common.R.id.container),
        parent.findViewById(velrato.android.features.common.R.id.progress_bar), parent.findViewById(velrato.android.features.common.R.id.label));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
