/*
 * Dagger-generated members injector for the nested ViewHolder type of ActiveConnectionsAdapter;
 * injectMembers has an empty body, so no field of the holder is set.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices.list;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ActiveConnectionsAdapter_ViewHolder_MembersInjector implements MembersInjector<ActiveConnectionsAdapter.ViewHolder> {
  @Override
  public void injectMembers(ActiveConnectionsAdapter.ViewHolder instance) {
  }
}
