/*
 * Dagger-generated members injector for HomeMeHeaderPresenter; injectMembers has an empty body, so
 * calling it leaves the presenter unchanged.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class HomeMeHeaderPresenter_MembersInjector implements MembersInjector<HomeMeHeaderPresenter> {
  @Override
  public void injectMembers(HomeMeHeaderPresenter instance) {
  }
}
