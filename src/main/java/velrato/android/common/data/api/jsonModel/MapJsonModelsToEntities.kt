package velrato.android.common.data.api.jsonModel

import rx.functions.Func1
import velrato.android.common.data.Mapper

/**
 * Maps a list of JSON models to entities with the given mapper. It takes Any? so that it follows
 * ParseApiResponseToJsonModels in a chain; anything but a list of the mapper's models throws.
 */
class MapJsonModelsToEntities<JsonModelType : JsonModel, Entity>(
    private val mapper: Mapper.JsonModelMapper<JsonModelType, Entity>,
) : Func1<Any?, List<Entity>> {

    @Suppress("UNCHECKED_CAST")
    override fun call(models: Any?): List<Entity> = mapper.fromJsonModels(models as List<JsonModelType>)
}
