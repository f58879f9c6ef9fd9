/*
 * Dagger calls these static setters after FoodPlanRequester_Factory builds the requester, and they
 * write straight into its lateinit fields. Until both have run, get and put fail on an
 * uninitialised property.
 */
package velrato.android.common.domain.api.foodplan.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;

/**
 * Dagger members injector for FoodPlanRequester: sets each injected field.
 */
@DaggerGenerated
public final class FoodPlanRequester_MembersInjector {
  public static void injectMapper(FoodPlanRequester instance, FoodPlanMapper mapper) {
    instance.mapper = mapper;
  }

  /**
   * Sets the client through which get and put reach foodPlanApi.
   */
  public static void injectRetrofitApiClient(FoodPlanRequester instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }
}
