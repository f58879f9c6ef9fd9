/*
 * Holds the seven views of a percentage circle together with the view that contains them; bind
 * fills every field in one constructor call, and getRoot returns the root it was given.
 */
package velrato.android.features.common.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Every view is supplied by the caller or found by bind, and no presence check happens here.
 */
public final class PercentageCircleBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final LinearLayout segmentOne;

  @NonNull
  public final LinearLayout segmentTwo;

  @NonNull
  public final LinearLayout segmentThree;

  @NonNull
  public final LinearLayout segmentFour;

  @NonNull
  public final TextView labelText;

  public PercentageCircleBinding(@NonNull View root, @NonNull LinearLayout container,
      @NonNull TextView percentText, @NonNull LinearLayout segmentOne,
      @NonNull LinearLayout segmentTwo, @NonNull LinearLayout segmentThree,
      @NonNull LinearLayout segmentFour, @NonNull TextView labelText) {
    this.root = root;
    this.container = container;
    this.percentText = percentText;
    this.segmentOne = segmentOne;
    this.segmentTwo = segmentTwo;
    this.segmentThree = segmentThree;
    this.segmentFour = segmentFour;
    this.labelText = labelText;
  }

  /** Binds the views of percentage_circle, merged into root. */
  @NonNull
  public static PercentageCircleBinding bind(@NonNull View root) {
    // findViewById searches root's whole subtree, root itself included, and returns null when
    // nothing matches, so a field whose id is absent ends up null instead of raising an error; the
    // arguments must follow the constructor's order: container, percentText, segments one to four,
    // then labelText.
    return new PercentageCircleBinding(root, root.findViewById(velrato.android.features.common.R.id.container),
        root.findViewById(velrato.android.features.common.R.id.percent_text), root.findViewById(velrato.android.features.common.R.id.segment_one),
        root.findViewById(velrato.android.features.common.R.id.segment_two), root.findViewById(velrato.android.features.common.R.id.segment_three),
        root.findViewById(velrato.android.features.common.R.id.segment_four), root.findViewById(velrato.android.features.common.R.id.label_text));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
