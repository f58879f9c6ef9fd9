package velrato.android.common.domain.api.clubgoal.repository;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for ClubGoalApiRepository, built with no constructor arguments; its members are injected
 * through ClubGoalApiRepository_MembersInjector.
 */
@DaggerGenerated
public final class ClubGoalApiRepository_Factory {
  public static ClubGoalApiRepository newInstance() {
    return new ClubGoalApiRepository();
  }
}
