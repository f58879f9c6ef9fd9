/*
 * Dagger members injector for ConnectionDeviceItemDelegateAdapter; injectMembers leaves the passed
 * instance unchanged and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionDeviceItemDelegateAdapter_MembersInjector implements MembersInjector<ConnectionDeviceItemDelegateAdapter> {
  @Override
  public void injectMembers(ConnectionDeviceItemDelegateAdapter instance) {
  }
}
