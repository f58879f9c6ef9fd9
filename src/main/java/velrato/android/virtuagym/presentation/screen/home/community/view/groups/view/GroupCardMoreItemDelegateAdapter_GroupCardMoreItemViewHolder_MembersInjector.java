/*
 * Dagger-generated members injector for the nested GroupCardMoreItemViewHolder type of
 * GroupCardMoreItemDelegateAdapter; injectMembers has an empty body, so the holder it receives is
 * not modified at all.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class GroupCardMoreItemDelegateAdapter_GroupCardMoreItemViewHolder_MembersInjector implements MembersInjector<GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder> {
  @Override
  public void injectMembers(GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder instance) {
  }
}
