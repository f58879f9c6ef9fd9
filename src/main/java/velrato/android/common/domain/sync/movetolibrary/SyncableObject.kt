package velrato.android.common.domain.sync.movetolibrary

/**
 * A model that a [SyncTask] sends to and fetches from the server. The models keep their own ids
 * and dirty flags, in the types their tables use.
 */
abstract class SyncableObject
