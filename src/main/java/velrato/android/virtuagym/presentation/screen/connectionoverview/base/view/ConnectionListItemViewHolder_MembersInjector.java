/*
 * Dagger members injector for ConnectionListItemViewHolder; injectMembers leaves the instance
 * unchanged and assigns no fields at all.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionListItemViewHolder_MembersInjector implements MembersInjector<ConnectionListItemViewHolder> {
  @Override
  public void injectMembers(ConnectionListItemViewHolder instance) {
  }
}
