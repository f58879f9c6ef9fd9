package velrato.android.common.domain.api.iabpayment.requester;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for IABPaymentRequester, built with no constructor arguments; its members are injected
 * through IABPaymentRequester_MembersInjector.
 */
@DaggerGenerated
public final class IABPaymentRequester_Factory {
  public static IABPaymentRequester newInstance() {
    return new IABPaymentRequester();
  }
}
