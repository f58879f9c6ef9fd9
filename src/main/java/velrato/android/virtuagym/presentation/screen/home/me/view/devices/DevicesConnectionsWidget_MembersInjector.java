/*
 * Dagger-generated members injector for DevicesConnectionsWidget; its injectMembers method is
 * empty and sets nothing on the widget.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class DevicesConnectionsWidget_MembersInjector implements MembersInjector<DevicesConnectionsWidget> {
  @Override
  public void injectMembers(DevicesConnectionsWidget instance) {
  }
}
