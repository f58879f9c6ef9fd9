/*
 * Each static method writes one field of an existing CoachMembershipActivity directly, so the
 * activity's presenter and dialogFactory fields must be visible from this package, and they stay
 * unset until these methods run.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view;

import dagger.internal.DaggerGenerated;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter;

/**
 * Dagger members injector for CoachMembershipActivity: sets each injected field.
 */
@DaggerGenerated
public final class CoachMembershipActivity_MembersInjector {
  public static void injectPresenter(CoachMembershipActivity instance, CoachMembershipPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectDialogFactory(CoachMembershipActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }
}
