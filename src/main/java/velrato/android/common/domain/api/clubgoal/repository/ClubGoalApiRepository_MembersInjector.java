/*
 * Sets the mapper, the Retrofit client and the user details of a ClubGoalApiRepository once its
 * no-argument constructor has built it. get() reads retrofitApiClient and userDetails, so both
 * must be injected before it runs.
 */
package velrato.android.common.domain.api.clubgoal.repository;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;

/**
 * Dagger members injector for ClubGoalApiRepository: sets each injected field.
 */
@DaggerGenerated
public final class ClubGoalApiRepository_MembersInjector {
  public static void injectClubGoalMapper(ClubGoalApiRepository instance, ClubGoalMapper clubGoalMapper) {
    instance.clubGoalMapper = clubGoalMapper;
  }

  public static void injectRetrofitApiClient(ClubGoalApiRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  /**
   * userDetails supplies the club id of every goal request.
   */
  public static void injectUserDetails(ClubGoalApiRepository instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
