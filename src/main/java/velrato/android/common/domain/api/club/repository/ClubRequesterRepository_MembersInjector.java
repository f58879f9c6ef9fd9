/*
 * Assigns each injected lateinit field of ClubRequesterRepository; until its setter here has run,
 * reading that field throws UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.api.club.repository;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.club.ClubMapper;

/**
 * Dagger members injector for ClubRequesterRepository: sets each injected field.
 */
@DaggerGenerated
public final class ClubRequesterRepository_MembersInjector {
  /**
   * A plain field write works from Java because a Kotlin lateinit property exposes its backing
   * field with the property's own visibility.
   */
  public static void injectClubMapper(ClubRequesterRepository instance, ClubMapper clubMapper) {
    instance.clubMapper = clubMapper;
  }

  public static void injectRetrofitApiClient(ClubRequesterRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }

  public static void injectUserDetails(ClubRequesterRepository instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
