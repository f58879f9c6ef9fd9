/*
 * View binding holding eight views of the linked training details list item: the ConstraintLayout
 * root, a frame, top and bottom layouts, a divider, a check box, an icon and a recycler view. The
 * constructor stores them as given, and getRoot exposes the root to callers that need a plain
 * View.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;

public final class ViewHolderTrainingDetailsLinkedListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final BrandAwareCheckBox checkBox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * No null checks are made, so the NonNull annotations depend on callers passing real views.
   */
  public ViewHolderTrainingDetailsLinkedListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frame, @NonNull ConstraintLayout topLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull View divider,
      @NonNull BrandAwareCheckBox checkBox, @NonNull ImageView icon,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.frame = frame;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.divider = divider;
    this.checkBox = checkBox;
    this.icon = icon;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
