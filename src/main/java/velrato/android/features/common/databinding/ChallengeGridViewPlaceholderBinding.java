package velrato.android.features.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Binding of layout challenge_grid_view_placeholder, whose root is the shimmer container itself.
 * Written by hand: WidgetCollectionViewBinding builds it through this public constructor, which
 * the build's binding generator does not give.
 */
public final class ChallengeGridViewPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout challengeGridPlaceholder;

  public ChallengeGridViewPlaceholderBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout challengeGridPlaceholder) {
    this.rootView = rootView;
    this.challengeGridPlaceholder = challengeGridPlaceholder;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeGridViewPlaceholderBinding bind(@NonNull View rootView) {
    ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;
    return new ChallengeGridViewPlaceholderBinding(shimmerLayout, shimmerLayout);
  }
}
