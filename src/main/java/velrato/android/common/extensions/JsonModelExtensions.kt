package velrato.android.common.extensions

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel

/** Maps the fetched JSON models to entities with the given mapper. */
fun <JsonModelType : JsonModel, Entity> List<JsonModelType>.mapJsonModels(
    mapper: Mapper.JsonModelMapper<JsonModelType, Entity>
): List<Entity> = mapper.fromJsonModels(this)
