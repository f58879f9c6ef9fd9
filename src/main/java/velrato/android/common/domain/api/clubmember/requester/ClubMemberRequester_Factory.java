package velrato.android.common.domain.api.clubmember.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for ClubMemberRequester, built with no constructor arguments; its members are injected
 * through ClubMemberRequester_MembersInjector.
 */
@DaggerGenerated
public final class ClubMemberRequester_Factory {
  public static ClubMemberRequester newInstance() {
    return new ClubMemberRequester();
  }
}
