/*
 * View binding for the activity player timeline layout. inflate builds the layout and hands its
 * root to bind, which finds the container, thumbnail, scroll view and label and wraps them with
 * the root. Callers then read the public final fields instead of looking the views up again.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import velrato.android.features.ui.activity.R;

public final class ViewActivityPlayerTimelineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout timelineContainer;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TextView label;

  public ViewActivityPlayerTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout timelineContainer, @NonNull ImageView thumbnail,
      @NonNull HorizontalScrollView scrollView, @NonNull TextView label) {
    this.rootView = rootView;
    this.timelineContainer = timelineContainer;
    this.thumbnail = thumbnail;
    this.scrollView = scrollView;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActivityPlayerTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the view
    // is attached by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_activity_player_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActivityPlayerTimelineBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree under rootView, including rootView itself.
    LinearLayout timelineContainer = rootView.findViewById(R.id.timeline_container);
    ImageView thumbnail = rootView.findViewById(R.id.thumbnail);
    HorizontalScrollView scrollView = rootView.findViewById(R.id.scroll_view);
    TextView label = rootView.findViewById(R.id.label);
    // All four views are required; if any is missing, the exception names only the layout, not the
    // view that failed.
    if (timelineContainer == null || thumbnail == null || scrollView == null || label == null) {
      throw new NullPointerException("Missing required view in view_activity_player_timeline");
    }
    // The cast expects the layout's root to be a ConstraintLayout and throws ClassCastException
    // otherwise.
    return new ViewActivityPlayerTimelineBinding((ConstraintLayout) rootView, timelineContainer,
        thumbnail, scrollView, label);
  }
}
