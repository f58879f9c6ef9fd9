package velrato.android.common.domain.api.visits.requester;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;

/**
 * Dagger members injector for ClubMemberVisitsApiRequester: sets each injected field.
 */
@DaggerGenerated
public final class ClubMemberVisitsApiRequester_MembersInjector {
  public static void injectApiClient(ClubMemberVisitsApiRequester instance, RetrofitApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
