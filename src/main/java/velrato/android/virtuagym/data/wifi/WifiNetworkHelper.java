/*
 * Static one-line wrappers around Android framework calls. Each method forwards its arguments to a
 * single platform method and returns that method's result where there is one. Between them they
 * cover Wi-Fi suggestions, text linkifying, TLS session tickets and executor-based service
 * binding.
 */
package velrato.android.virtuagym.data.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ssl.SSLSockets;
import android.net.wifi.WifiNetworkSuggestion;
import android.text.Spannable;
import android.text.util.Linkify;

import android.text.style.URLSpan;
import java.util.function.Function;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

public final class WifiNetworkHelper {
    public static WifiNetworkSuggestion.Builder requireAppInteraction(WifiNetworkSuggestion.Builder builder) {
        // Returns the builder that the call gives back, so callers can keep chaining.
        return builder.setIsAppInteractionRequired(true);
    }

    public static void addLinks(Spannable spannable, Function<String, URLSpan> urlSpanFactory) {
        // 15 is 1|2|4|8, the web URL, email, phone and map flags combined, i.e. Linkify.ALL.
        Linkify.addLinks(spannable, 15, urlSpanFactory);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static boolean bindServiceWithFlags(int i, Context context, Intent intent, ServiceConnection serviceConnection, Executor executor) {
        // The helper takes the flags first, but the platform call takes intent, flags, executor,
        // connection; keep this order when editing.
        return context.bindService(intent, i, executor, serviceConnection);
    }
}
