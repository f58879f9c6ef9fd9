/*
 * Inflates the widget_base_card layout and binds its card, title, content frame, overflow image,
 * view stub, subtitle and divider. inflate looks them up one at a time in a fixed order and throws
 * a NullPointerException naming the first id it cannot find. The layout's root serves twice, as
 * root and as contentLayout, so the binding has nine fields but only eight distinct views.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;

public final class WidgetBaseCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final BrandAwareImageView imageView;

  @NonNull
  public final ViewStub stub;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final BrandAwareTextView subtitleText;

  @NonNull
  public final View divider;

  public WidgetBaseCardBinding(@NonNull ConstraintLayout root, @NonNull CardView cardView,
      @NonNull TextView titleText, @NonNull FrameLayout contentFrame,
      @NonNull BrandAwareImageView imageView, @NonNull ViewStub stub,
      @NonNull ConstraintLayout contentLayout, @NonNull BrandAwareTextView subtitleText,
      @NonNull View divider) {
    this.root = root;
    this.cardView = cardView;
    this.titleText = titleText;
    this.contentFrame = contentFrame;
    this.imageView = imageView;
    this.stub = stub;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static WidgetBaseCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since the view is added with addView
    // after inflation rather than by the inflater.
    View rootView = inflater.inflate(R.layout.widget_base_card, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.root_card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.base_card_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.base_card_content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.base_card_overflow;
      BrandAwareImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The ViewStub is still in the tree at this point because nothing has inflated it yet; once
      // a stub inflates it removes itself from its parent, but the binding's stub field keeps the
      // reference.
      id = R.id.base_card_stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast instead of searched for; a root that is not a
      // ConstraintLayout raises ClassCastException here, before the subtitle and divider checks
      // run.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.card_subtitle;
      BrandAwareTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.card_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // contentLayout appears twice, as the root argument and as the contentLayout argument, so
      // binding.root == binding.contentLayout holds for every binding made by inflate.
      return new WidgetBaseCardBinding(contentLayout, cardView, titleText,
          contentFrame, imageView, stub, contentLayout, subtitleText, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
