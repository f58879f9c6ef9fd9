package velrato.android.common.domain.cleaner

/**
 * Removes the signed-in user's local data (tables, sync timestamps) at logout. The app's own
 * cleaner runs one clean task per stored domain.
 */
abstract class Cleaner {

    abstract suspend fun clean()
}
