/*
 * Turns banner JSON from the API into Banner objects, and Banner objects into rows for the banner
 * table. On the way in, the JSON's numeric deleted field becomes a boolean.
 */
package velrato.android.common.domain.model.banner

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import velrato.android.common.domain.db.banner.BannerTable
import javax.inject.Inject

/** Club banners from the API and to the banner table. */
class BannerMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<Banner>,
    Mapper.JsonModelMapper<BannerJsonModel, Banner> {

    /**
     * A missing image becomes an empty string. Only a deleted value of exactly 1 marks the banner
     * deleted; 0, 2 or any other value gives false.
     */
    override fun fromJsonModel(model: BannerJsonModel): Banner =
        Banner(model.id, model.clubId, model.image.orEmpty(), model.url, model.position, model.deleted == 1)

    override fun fromJsonModels(models: List<BannerJsonModel>): List<Banner> = models.map { fromJsonModel(it) }


    /**
     * isDeleted isn't written. The server id goes into the remote id column, which leaves the
     * local row id to the database.
     */
    override fun toContentValues(entity: Banner): ContentValues = ContentValues().apply {
        put(BannerTable.remoteIdColumn, entity.id)
        put(BannerTable.clubIdColumn, entity.clubId)
        put(BannerTable.imageColumn, entity.image)
        put(BannerTable.urlColumn, entity.url)
        put(BannerTable.positionColumn, entity.position)
    }
}
