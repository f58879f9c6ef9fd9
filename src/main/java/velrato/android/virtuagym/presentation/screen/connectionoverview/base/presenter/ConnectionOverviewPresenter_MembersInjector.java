/*
 * Dagger members injector for ConnectionOverviewPresenter; injectMembers leaves the instance
 * unchanged and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionOverviewPresenter_MembersInjector implements MembersInjector<ConnectionOverviewPresenter> {
  @Override
  public void injectMembers(ConnectionOverviewPresenter instance) {
  }
}
