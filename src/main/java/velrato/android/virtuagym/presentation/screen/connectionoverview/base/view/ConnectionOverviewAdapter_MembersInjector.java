/*
 * Dagger members injector for ConnectionOverviewAdapter; injectMembers leaves the instance
 * unchanged and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionOverviewAdapter_MembersInjector implements MembersInjector<ConnectionOverviewAdapter> {
  @Override
  public void injectMembers(ConnectionOverviewAdapter instance) {
  }
}
