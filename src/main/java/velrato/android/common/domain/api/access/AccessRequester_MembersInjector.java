/*
 * Fills in the five collaborators of an AccessRequester after AccessRequester_Factory has built it
 * with no arguments. Each static method assigns one field directly, so the fields are set after
 * construction, not in the constructor, and must be visible from this package.
 */
package velrato.android.common.domain.api.access;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.http.HttpRequester;
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.presentation.resource.ResourceRetriever;

/**
 * Dagger members injector for AccessRequester: sets each injected field.
 */
@DaggerGenerated
public final class AccessRequester_MembersInjector {
  /**
   * Replaces any parser set earlier; nothing here checks for null, so a null argument leaves the
   * field null.
   */
  public static void injectApiResponseParser(AccessRequester instance, UserCurrentApiResponseParser apiResponseParser) {
    instance.apiResponseParser = apiResponseParser;
  }

  public static void injectAppPackage(AccessRequester instance, AppPackage appPackage) {
    instance.appPackage = appPackage;
  }

  public static void injectHttpRequester(AccessRequester instance, HttpRequester httpRequester) {
    instance.httpRequester = httpRequester;
  }

  public static void injectResourceRetriever(AccessRequester instance, ResourceRetriever resourceRetriever) {
    instance.resourceRetriever = resourceRetriever;
  }

  public static void injectUserMapper(AccessRequester instance, UserMapper userMapper) {
    instance.userMapper = userMapper;
  }
}
