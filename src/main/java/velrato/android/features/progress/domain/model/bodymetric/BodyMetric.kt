package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * One logged value of a body metric type (weight, height, a habit's daily count, ...). target is
 * the member it belongs to where a coach logs it; the own user's rows may leave it empty.
 */
data class BodyMetric(
    var target: Long?,
    val type: String,
    val value: Float,
    val timestamp: Timestamp,
    val unit: String?,
    var dirty: Boolean
) : SyncableObject() {
    var localId: Long? = null
    var remoteId: Long? = null
    var mac: String? = null
    var deleted: Boolean = false

    val id: Long? get() = localId

    /** The type, as the analytics name it. */
    val typeKey: String get() = type
}
