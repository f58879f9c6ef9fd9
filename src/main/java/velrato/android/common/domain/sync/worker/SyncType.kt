package velrato.android.common.domain.sync.worker

/**
 * The unique work name that sync workers of one kind share, so they run one after another.
 */
enum class SyncType(val type: String) {
    DEFAULT("sync")
}
