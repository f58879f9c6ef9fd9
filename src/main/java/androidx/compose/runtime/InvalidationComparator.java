package androidx.compose.runtime;

import java.util.Comparator;

public final class InvalidationComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Invalidations are ordered by their location, ascending.
        return Integer.compare(((Invalidation) obj).getLocation(), ((Invalidation) obj2).getLocation());
    }
}
