/*
 * Dagger members injector for ConnectionOverviewActivity; injectMembers leaves the instance
 * unchanged and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionOverviewActivity_MembersInjector implements MembersInjector<ConnectionOverviewActivity> {
  @Override
  public void injectMembers(ConnectionOverviewActivity instance) {
  }
}
