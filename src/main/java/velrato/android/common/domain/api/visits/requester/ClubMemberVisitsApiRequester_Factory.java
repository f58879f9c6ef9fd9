package velrato.android.common.domain.api.visits.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for ClubMemberVisitsApiRequester, built with no constructor arguments; its members are injected
 * through ClubMemberVisitsApiRequester_MembersInjector.
 */
@DaggerGenerated
public final class ClubMemberVisitsApiRequester_Factory {
  public static ClubMemberVisitsApiRequester newInstance() {
    return new ClubMemberVisitsApiRequester();
  }
}
