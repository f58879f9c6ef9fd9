package velrato.android.common.domain.model.banner

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.db.banner.BannerTable
import javax.inject.Inject

/** Club banners to the banner table. */
class BannerMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<Banner> {

    override fun toContentValues(entity: Banner): ContentValues = ContentValues().apply {
        put(BannerTable.remoteIdColumn, entity.id)
        put(BannerTable.clubIdColumn, entity.clubId)
        put(BannerTable.imageColumn, entity.image)
        put(BannerTable.urlColumn, entity.url)
        put(BannerTable.positionColumn, entity.position)
    }
}
