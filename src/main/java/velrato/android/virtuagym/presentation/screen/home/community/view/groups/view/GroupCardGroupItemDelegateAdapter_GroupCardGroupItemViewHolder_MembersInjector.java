/*
 * Dagger-generated members injector for the nested GroupCardGroupItemViewHolder type of
 * GroupCardGroupItemDelegateAdapter; injectMembers has an empty body, so nothing is assigned on
 * the holder passed in.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class GroupCardGroupItemDelegateAdapter_GroupCardGroupItemViewHolder_MembersInjector implements MembersInjector<GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder> {
  @Override
  public void injectMembers(GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder instance) {
  }
}
