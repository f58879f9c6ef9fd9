/*
 * Dagger-generated members injector for UserConnectionOverviewPresenter; injectMembers has an
 * empty body, leaving the presenter exactly as its caller constructed it.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class UserConnectionOverviewPresenter_MembersInjector implements MembersInjector<UserConnectionOverviewPresenter> {
  @Override
  public void injectMembers(UserConnectionOverviewPresenter instance) {
  }
}
