package velrato.android.common.domain.db.banner.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper

/** Stores banners; a banner already stored (same remote id) gives way to the new one. */
class InsertBanners(banners: List<Banner>) : AsyncDatabaseListTransaction<Banner>(banners) {

    private val mapper = BannerMapper()

    override fun execute(item: Banner): Int {
        database.delete(BannerTable.tableName, whereEquals(BannerTable.remoteIdColumn, item.id), argsFor(item.id))
        return if (database.insert(BannerTable.tableName, null, mapper.toContentValues(item)) > 0) 1 else 0
    }
}
