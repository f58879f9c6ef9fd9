/*
 * Dagger-generated members injector for ConnectionDeviceOverviewModel; injectMembers has an empty
 * body, so calling it leaves the given model unchanged.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.device.model;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ConnectionDeviceOverviewModel_MembersInjector implements MembersInjector<ConnectionDeviceOverviewModel> {
  @Override
  public void injectMembers(ConnectionDeviceOverviewModel instance) {
  }
}
