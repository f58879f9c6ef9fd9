/*
 * Packs nine comparison rules into one Comparator, picked by the kind fixed at construction. Each
 * case casts both arguments to its own type, so passing the wrong type throws ClassCastException.
 */
package androidx.compose.ui.node;

import android.net.wifi.WifiConfiguration;

import androidx.compose.ui.text.android.LayoutIntrinsicsKt;

import com.brightcove.player.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import velrato.android.common.presentation.widget.graph.GraphEntry;
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import kotlin.Pair;

public final class ComparatorDispatcher implements Comparator {
    public final int kind;

    public ComparatorDispatcher(int kind2) {
        this.kind = kind2;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) obj2);
            case 1:
                return LayoutIntrinsicsKt.a((Pair) obj, (Pair) obj2);
            case 2:
                return DashUtil.a((Representation) obj, (Representation) obj2);
            case 3:
            // Kind 3 and any unlisted value, such as -1 or 9, land here. Subtracting priorities
            // sorts lower-priority configurations first.
            default:
                WifiConfiguration configuration = (WifiConfiguration) obj;
                WifiConfiguration configuration2 = (WifiConfiguration) obj2;
                int i = WifiConnectInteractor.DEFAULT_VALUE;
                return configuration.priority - configuration2.priority;
            case 4:
                BaseUrl baseUrl = (BaseUrl) obj;
                BaseUrl baseUrl2 = (BaseUrl) obj2;
                // Sorts ascending by c, and breaks ties by the natural order of b.
                int compare = Integer.compare(baseUrl.c, baseUrl2.c);
                return compare == 0 ? baseUrl.b.compareTo(baseUrl2.b) : compare;
            case 5:
                return ((Double) obj).compareTo((Double) obj2);
            case 6:
                File file = (File) obj;
                File file2 = (File) obj2;
                Charset charset = CrashlyticsReportPersistence.e;
                // The arguments are swapped, so names sort in descending order; "b.txt" comes
                // before "a.txt".
                return file2.getName().compareTo(file.getName());
            case 7:
                File file3 = (File) obj;
                File file4 = (File) obj2;
                Charset charset2 = CrashlyticsReportPersistence.e;
                String name = file3.getName();
                int i2 = CrashlyticsReportPersistence.f;
                // Compares only the first f characters of each name. A name shorter than f throws
                // StringIndexOutOfBoundsException.
                return name.substring(0, i2).compareTo(file4.getName().substring(0, i2));
            case 8:
                // Equal x values return -1, never 0.
                return ((GraphEntry) obj).x > ((GraphEntry) obj2).x ? 1 : -1;
        }
    }
}
