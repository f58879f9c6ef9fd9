/*
 * View binding for the activity list item card. inflate builds the layout, attaches it if asked,
 * then looks up each required child in turn; the first one not found ends the lookups and is
 * reported by name. When every lookup succeeds, the constructor stores the card root twice, as
 * rootView and cardContent, with the checkbox, title, icon, thumbnail, content layout, subtitle,
 * avatar and user name views.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.image.RoundedCornersImageView;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;

public final class ViewHolderActivityListItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardContent;

  @NonNull
  public final BrandAwareCheckBox checkBox;

  @NonNull
  public final BrandAwareTextView titleText;

  @NonNull
  public final BrandAwareImageView iconImage;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RoundedCornersImageView avatar;

  @NonNull
  public final TextView timeText;

  /**
   * Stores references as given without null checks; the NonNull annotations alone do not stop a
   * null from being passed.
   */
  public ViewHolderActivityListItemBinding(@NonNull CardView rootView,
      @NonNull CardView cardContent, @NonNull BrandAwareCheckBox checkBox,
      @NonNull BrandAwareTextView titleText, @NonNull BrandAwareImageView iconImage,
      @NonNull ImageView thumbnail, @NonNull RelativeLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull RoundedCornersImageView avatar,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.thumbnail = thumbnail;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.avatar = avatar;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards means parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id always holds the ID of the latest lookup, so when a check breaks out of the block, the
    // error path below resolves exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.card_centercrop;
      // Presence check: this view is required, so a layout without it fails here and reports
      // card_centercrop.
      RelativeLayout cardCentercrop = ViewBindings.findChildViewById(root, id);
      if (cardCentercrop == null) {
        break missingId;
      }

      // The root is cast only after the first check passes; a root that is not a CardView throws
      // ClassCastException instead of the missing-view error.
      CardView cardContent = (CardView) root;

      id = R.id.activity_item_check_box;
      BrandAwareCheckBox checkBox = ViewBindings.findChildViewById(root, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.content_relative;
      RelativeLayout contentRelative = ViewBindings.findChildViewById(root, id);
      if (contentRelative == null) {
        break missingId;
      }

      id = R.id.activity_item_title;
      BrandAwareTextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_detail_linear;
      View userDetailLinear = ViewBindings.findChildViewById(root, id);
      if (userDetailLinear == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = ViewBindings.findChildViewById(root, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.activity_item_icon_image;
      BrandAwareImageView iconImage = ViewBindings.findChildViewById(root, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.activity_item_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(root, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.content_badged;
      RelativeLayout contentBadged = ViewBindings.findChildViewById(root, id);
      if (contentBadged == null) {
        break missingId;
      }

      id = R.id.activity_item_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      RoundedCornersImageView userAvatar = ViewBindings.findChildViewById(root, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_avatar_container;
      // The avatar and user name containers are required as well, so removing either from the
      // layout makes inflation fail even though the views inside them are found by their own IDs.
      FrameLayout userAvatarContainer = ViewBindings.findChildViewById(root, id);
      if (userAvatarContainer == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(root, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_name_container;
      LinearLayout userNameContainer = ViewBindings.findChildViewById(root, id);
      if (userNameContainer == null) {
        break missingId;
      }

      // How IDs map to fields: content_badged is stored as contentLayout and user_name as
      // timeText, and the root appears twice, as rootView and cardContent.
      return new ViewHolderActivityListItemBinding(cardContent, cardContent, checkBox, title,
          iconImage, thumbnail, contentBadged, subtitleText, userAvatar, userName);
    }
    // Example: if activity_item_title is absent, id still equals R.id.activity_item_title,
    // getResourceName returns its full package:type/entry name, and that name ends the exception
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
