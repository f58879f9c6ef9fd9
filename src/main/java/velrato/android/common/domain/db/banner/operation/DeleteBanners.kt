package velrato.android.common.domain.db.banner.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.model.banner.Banner

/** Removes the stored banners with these remote ids; gives the number of rows removed. */
class DeleteBanners(banners: List<Banner>) : AsyncDatabaseListTransaction<Banner>(banners) {

    override fun execute(item: Banner): Int =
        database.delete(BannerTable.tableName, whereEquals(BannerTable.remoteIdColumn, item.id), argsFor(item.id))
}
