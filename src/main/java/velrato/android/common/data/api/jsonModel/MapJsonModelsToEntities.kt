package velrato.android.common.data.api.jsonModel

import rx.functions.Func1
import velrato.android.common.data.Mapper

/** Maps a list of JSON models to entities with the given mapper. */
class MapJsonModelsToEntities<JsonModelType : JsonModel, Entity>(
    private val mapper: Mapper.JsonModelMapper<JsonModelType, Entity>,
) : Func1<List<JsonModelType>, List<Entity>> {

    override fun call(models: List<JsonModelType>): List<Entity> = mapper.fromJsonModels(models)
}
