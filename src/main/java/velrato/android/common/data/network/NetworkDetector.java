/*
 * Reports whether the device has internet, using the system ConnectivityManager taken from the
 * context, and can wait for the next network with internet. isConnected holds the check. The four
 * other query methods give the same answer under other names. The two observeNetworkOnce overloads
 * share one registration that removes itself on its first call.
 */
package velrato.android.common.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import javax.inject.Inject;

/** Tells whether the device is online, from the system's connectivity service. */
public class NetworkDetector {

    /**
     * The injected constructor leaves this null, so a caller must assign it before any other call,
     * or connectivityManager() throws a NullPointerException.
     */
    public Context context;

    @Inject
    public NetworkDetector() {
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * There is internet only when an active network exists and its capabilities include
     * NET_CAPABILITY_INTERNET. A missing manager, a missing network or missing capabilities each
     * give false.
     */
    public boolean isConnected() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) return false;
        Network network = manager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isNetworkAvailable() { return isConnected(); }

    public boolean isOnline() { return isConnected(); }

    public boolean isNetworkConnected() { return isConnected(); }

    public boolean check() { return isConnected(); }

    /** Calls the function once, when a network with internet next becomes available. */
    public void observeNetworkOnce(final kotlin.jvm.functions.Function1<? super Network, kotlin.Unit> callback) {
        // Wraps the Kotlin function in a NetworkCallback, so that it goes through the same
        // one-shot registration as the other overload.
        observeNetworkOnce(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                callback.invoke(network);
            }
        });
    }

    /** Calls the callback once, when a network with internet next becomes available. */
    public void observeNetworkOnce(final ConnectivityManager.NetworkCallback callback) {
        final ConnectivityManager manager = connectivityManager();
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Registers its own inner callback rather than the caller's. This is what lets the first
        // onAvailable unregister it.
        manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Unregistering before handing on the network means that later networks do not
                // call the caller again.
                manager.unregisterNetworkCallback(this);
                callback.onAvailable(network);
            }
        });
    }
}
