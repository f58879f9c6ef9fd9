/*
 * Dagger-generated members injector for the nested CommunityComposeItemViewHolder type of
 * CommunityComposeItemDelegateAdapter; injectMembers has an empty body, so the holder passed in is
 * left as it is.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class CommunityComposeItemDelegateAdapter_CommunityComposeItemViewHolder_MembersInjector implements MembersInjector<CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder> {
  @Override
  public void injectMembers(CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder instance) {
  }
}
