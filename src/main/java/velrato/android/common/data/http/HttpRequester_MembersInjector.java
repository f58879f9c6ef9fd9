package velrato.android.common.data.http;

/** Members injector of {@link HttpRequester}: it has no injected members, so there is nothing to set. */
public final class HttpRequester_MembersInjector {

    private HttpRequester_MembersInjector() {
    }

    public static void injectMembers(HttpRequester instance) {
    }

    public static void inject(HttpRequester instance) {
        injectMembers(instance);
    }
}
