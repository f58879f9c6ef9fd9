/*
 * Dagger-generated members injector for DevicesConnectionsWidgetPresenter; injectMembers has an
 * empty body, so the presenter passed in stays unchanged.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class DevicesConnectionsWidgetPresenter_MembersInjector implements MembersInjector<DevicesConnectionsWidgetPresenter> {
  @Override
  public void injectMembers(DevicesConnectionsWidgetPresenter instance) {
  }
}
