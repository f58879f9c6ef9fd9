package velrato.android.common.domain.api.club.repository;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for ClubRequesterRepository, built with no constructor arguments; its members are injected
 * through ClubRequesterRepository_MembersInjector.
 */
@DaggerGenerated
public final class ClubRequesterRepository_Factory {
  public static ClubRequesterRepository newInstance() {
    return new ClubRequesterRepository();
  }
}
