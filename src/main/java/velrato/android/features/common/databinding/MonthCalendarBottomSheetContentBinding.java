/*
 * Inflates common_month_calendar_bottom_sheet_content without a parent and wraps it in a binding
 * of ten view fields, root included. inflate runs eleven lookups in a fixed order; the first one
 * that comes back null ends the sequence and becomes a NullPointerException naming that id. When
 * all succeed, nine found views and the cast root go to the constructor, whose fields are final,
 * so a binding never changes which views it holds.
 */
package velrato.android.features.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;

public final class MonthCalendarBottomSheetContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BrandAwareRaisedButton actionButton;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final ViewPager2 pager;

  public MonthCalendarBottomSheetContentBinding(@NonNull ConstraintLayout root,
      @NonNull BrandAwareRaisedButton actionButton, @NonNull ImageView firstIcon,
      @NonNull TextView firstLabel, @NonNull ImageView secondIcon, @NonNull TextView secondLabel,
      @NonNull ImageView thirdIcon, @NonNull ImageView fourthIcon, @NonNull TextView headerLabel,
      @NonNull ViewPager2 pager) {
    this.root = root;
    this.actionButton = actionButton;
    this.firstIcon = firstIcon;
    this.firstLabel = firstLabel;
    this.secondIcon = secondIcon;
    this.secondLabel = secondLabel;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.headerLabel = headerLabel;
    this.pager = pager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static MonthCalendarBottomSheetContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the view comes back detached; the caller must
    // add it to a hierarchy, and layout parameters that depend on a parent are not applied to the
    // root.
    View rootView = inflater.inflate(R.layout.common_month_calendar_bottom_sheet_content, null, false);
    int id;
    // Checks run in declaration order and stop at the first miss: if second_label and pager were
    // both absent, id would still hold second_label when the break happens, so only that name
    // appears in the message.
    missingId: {
      id = R.id.action_button;
      BrandAwareRaisedButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      // label_container and styled_choices are required like the others, though the binding keeps
      // neither; removing either from the layout makes inflate throw.
      id = R.id.label_container;
      View labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.styled_choices;
      LinearLayout styledChoices = ViewBindings.findChildViewById(rootView, id);
      if (styledChoices == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.fourth_icon;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      // headerLabel is read from the user_name id.
      id = R.id.user_name;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException here rather than the missing-view error.
      return new MonthCalendarBottomSheetContentBinding((ConstraintLayout) rootView, actionButton,
          firstIcon, firstLabel, secondIcon, secondLabel, thirdIcon, fourthIcon, headerLabel, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
