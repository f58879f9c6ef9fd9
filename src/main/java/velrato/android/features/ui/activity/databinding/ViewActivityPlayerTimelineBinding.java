package velrato.android.features.ui.activity.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the player timeline layout. It holds the root and four children.
 */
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

  /**
   * Assigns references only. Callers must pass the views from the matching layout.
   */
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
}
