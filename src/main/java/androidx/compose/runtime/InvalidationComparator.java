package androidx.compose.runtime;

import java.util.Comparator;

public final class InvalidationComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Ordering of Invalidation objects is delegated entirely to ComposerKt.a.
        return ComposerKt.a((Invalidation) obj, (Invalidation) obj2);
    }
}
