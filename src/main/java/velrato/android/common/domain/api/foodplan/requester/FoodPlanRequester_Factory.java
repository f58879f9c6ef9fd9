package velrato.android.common.domain.api.foodplan.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for FoodPlanRequester, built with no constructor arguments; its members are injected
 * through FoodPlanRequester_MembersInjector.
 */
@DaggerGenerated
public final class FoodPlanRequester_Factory {
  public static FoodPlanRequester newInstance() {
    return new FoodPlanRequester();
  }
}
