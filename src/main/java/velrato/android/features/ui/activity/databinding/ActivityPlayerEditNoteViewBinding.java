package velrato.android.features.ui.activity.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;

/**
 * View binding for the note editing screen, holding the root RelativeLayout, the note text field
 * and the toolbar; the constructor stores the three views as passed and getRoot returns the
 * RelativeLayout.
 */
public final class ActivityPlayerEditNoteViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText noteText;

  @NonNull
  public final BrandAwareToolbar toolbar;

  public ActivityPlayerEditNoteViewBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText noteText, @NonNull BrandAwareToolbar toolbar) {
    this.rootView = rootView;
    this.noteText = noteText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
