/*
 * Answers every list, collection and single-video request by building one SQL select with
 * positional arguments in `select`, then mapping each row with the mapper for its content type.
 * On-demand videos come from their own table and are keyed and ordered by `remote_id`. Club videos
 * come from the activity definition table, kept to content type 1 and not deleted. Public methods
 * turn pages into offsets and pick the filter. Collections are one per category option, and a
 * collection's id is reused later to find its category again.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable as T
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import javax.inject.Inject
import kotlin.math.max

/**
 * Reads the video workouts: the on-demand library from its table, the club's videos from the
 * activity definitions of content type 1. Lists are newest first and paged; pages count from 1.
 */
class VideoWorkoutRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var vodFilterInteractor: VideoWorkoutVodFilterInteractor

    @Inject
    lateinit var vodItemMapper: VideoWorkoutVodItemMapper

    /**
     * Besides mapping club rows, this mapper supplies the resource retriever that names club
     * categories in `categoryOptions`.
     */
    @Inject
    lateinit var clubItemMapper: VideoWorkoutClubItemMapper

    /** One collection a category (its id is the category option's id), each with its first page; empty ones are left out. */
    suspend fun getCollections(contentType: VideoWorkoutContentType): List<VideoOnDemandCollectionItem> = withContext(Dispatchers.IO) {
        // Each option gets a filter holding only that category, with search off, offset 0 and
        // appendCategories false. The option's uniqueId becomes the collection id that
        // `getCollectionVideoWorkouts` matches on.
        categoryOptions(contentType).map { option ->
            val filter = VideoWorkoutFilter().apply { categories = listOf(option) }
            VideoOnDemandCollectionItem(option.uniqueId, option.name, select(contentType, filter, false, COLLECTION_PAGE_SIZE, 0, false))
        }.filter { it.items.isNotEmpty() }
    }

    /** The [page]th page of a collection's category. */
    suspend fun getCollectionVideoWorkouts(collection: VideoOnDemandCollectionItem, itemsPerPage: Int, page: Int): List<VideoWorkoutListItem> =
        withContext(Dispatchers.IO) {
            // The content type is read from the collection's first item, so an empty collection
            // gives an empty page.
            val contentType = collection.items.firstOrNull()?.contentType ?: return@withContext emptyList()
            // The category is looked up again by the collection id; if no current option has that
            // id, the result is empty.
            val option = categoryOptions(contentType).firstOrNull { it.uniqueId == collection.id } ?: return@withContext emptyList()
            val filter = VideoWorkoutFilter().apply { categories = listOf(option) }
            select(contentType, filter, false, itemsPerPage, offset(page, itemsPerPage), false)
        }

    /**
     * Pages count from 1; the search text is applied only when [useSearchQuery] is set.
     */
    suspend fun getVideoWorkouts(
        contentType: VideoWorkoutContentType,
        filter: VideoWorkoutFilter,
        useSearchQuery: Boolean,
        itemsPerPage: Int,
        page: Int,
    ): List<VideoWorkoutListItem> = withContext(Dispatchers.IO) {
        select(contentType, filter, useSearchQuery, itemsPerPage, offset(page, itemsPerPage), true)
    }

    /** Up to [itemsPerPage] videos that match [filter] and its search text, from [offset] on (null: the start). */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getVideos(
        contentType: VideoWorkoutContentType,
        filter: VideoWorkoutFilter,
        showDescriptionSearchNotice: Boolean,
        itemsPerPage: Int,
        offset: Int?,
    ): List<VideoWorkoutListItem> = withContext(Dispatchers.IO) {
        // The search text is always applied here, and a null offset starts at the first row.
        select(contentType, filter, true, itemsPerPage, offset ?: 0, true)
    }

    /** The video [videoId] of [contentType], or null where it isn't stored. */
    suspend fun getVideoWorkout(contentType: VideoWorkoutContentType, videoId: Long): VideoWorkoutListItem? = withContext(Dispatchers.IO) {
        // The empty filter adds no clauses, so only the id (and, for club videos, the content-type
        // rule) limits the single row.
        select(contentType, VideoWorkoutFilter(), false, 1, 0, true, videoId).firstOrNull()
    }

    /**
     * Pages below 1 act as page 1: page 0 gives max(0, -1) = 0. Page 3 at 20 per page gives offset
     * 40.
     */
    private fun offset(page: Int, itemsPerPage: Int) = max(0, page - 1) * itemsPerPage

    /** The categories that can be filtered on: the library's options, or the categories that the club's videos hold. */
    private suspend fun categoryOptions(contentType: VideoWorkoutContentType): List<BottomSheetFilterOptionItem> = when (contentType) {
        VideoWorkoutContentType.VOD_VIDEO -> vodFilterInteractor.getOptions(VideoWorkoutVodFilterInteractor.Type.CATEGORY)
        VideoWorkoutContentType.CLUB_VIDEO -> clubCategories().map { clubCategoryOption(it, clubItemMapper.durationFormatter.resourceRetriever.getString(it.nameResId)) }
    }

    /**
     * Each clause is added to `where` together with its arguments, in the order of its
     * placeholders, so `args` lines up with the `?` marks once the clauses are joined with AND.
     */
    private fun select(
        contentType: VideoWorkoutContentType,
        filter: VideoWorkoutFilter,
        useSearchQuery: Boolean,
        limit: Int,
        offset: Int,
        appendCategories: Boolean,
        videoId: Long? = null,
    ): List<VideoWorkoutListItem> {
        val where = mutableListOf<String>()
        val args = mutableListOf<String>()
        val isVod = contentType == VideoWorkoutContentType.VOD_VIDEO
        // The id clause comes first, so its argument is the first one bound.
        videoId?.let { where += "${if (isVod) "remote_id" else T.idColumn} = ?"; args += it.toString() }
        if (!isVod) {
            where += "${T.contentTypeColumn} = 1 AND ${T.deletedColumn} = 0"
        }
        // Lists of ids are matched inside their comma-separated column.
        fun anyInList(column: String, values: List<String>) {
            // An empty list adds no clause, so that filter doesn't narrow the result.
            if (values.isEmpty()) return
            where += values.joinToString(" OR ", "(", ")") { "(',' || IFNULL($column, '') || ',') LIKE ?" }
            values.forEach { args += "%,$it,%" }
        }
        // With two values this gives "column IN (?, ?)", one placeholder per value.
        fun anyEqual(column: String, values: List<String>) {
            if (values.isEmpty()) return
            where += values.joinToString(", ", "$column IN (", ")") { "?" }
            args += values
        }
        if (isVod) {
            anyInList("category_ids", filter.categories.map { it.uniqueId.toString() })
            anyEqual("difficulty_id", filter.intensities.map { it.uniqueId.toString() })
            anyInList("equipment_ids", filter.equipmentIds)
        } else {
            // A club option's id is a name resource, so it is mapped back to its category id;
            // options that match no category are dropped.
            anyEqual(T.categoryColumn, filter.categories.mapNotNull { option -> clubCategoryOf(option)?.id })
            anyEqual(T.difficultyColumn, filter.intensities.map { it.uniqueId.toString() })
            anyInList(T.equipmentKeysColumn, filter.equipmentIds)
        }
        val durationColumn = if (isVod) "duration" else T.durationColumn
        // Minutes are turned into seconds, the lower bound inclusive and the upper one exclusive:
        // 10 to 20 minutes gives >= 600 and < 1200.
        filter.duration?.duration?.range?.let { range ->
            range.minMinutes?.let { where += "$durationColumn >= ?"; args += (it * 60).toString() }
            range.maxMinutes?.let { where += "$durationColumn < ?"; args += (it * 60).toString() }
        }
        // The text is trimmed, a blank one adds no clause, and the match is a substring match.
        val query = filter.searchQuery?.trim().orEmpty()
        if (useSearchQuery && query.isNotEmpty()) {
            where += "${if (isVod) "search_field" else T.searchFieldColumn} LIKE ?"
            args += "%$query%"
        }
        val table = if (isVod) VideoOnDemandVideoTable.tableName else T.tableName
        val order = if (isVod) "remote_id" else T.idColumn
        // Limit and offset are written into the SQL text; the id ordering puts the highest ids
        // first.
        val sql = "SELECT * FROM $table" +
            (if (where.isEmpty()) "" else where.joinToString(" AND ", " WHERE ")) +
            " ORDER BY $order DESC LIMIT $limit OFFSET $offset"
        val items = ArrayList<VideoWorkoutListItem>()
        // `use` closes the cursor even when mapping a row throws.
        SelectDatabaseOperation(SqlQueryBuilder.SqlQuery(sql, args.toTypedArray())).execute().use { cursor ->
            while (cursor.moveToNext()) {
                items += if (isVod) vodItemMapper.toListItem(cursor, appendCategories) else clubItemMapper.toListItem(cursor, appendCategories)
            }
        }
        return items
    }

    companion object {
        /**
         * The number of videos loaded into each collection's first page.
         */
        private const val COLLECTION_PAGE_SIZE = 10

        /** The categories of the club's videos, in the categories' own order. */
        fun clubCategories(): List<ActivityCategory> {
            val query = SqlQueryBuilder.SqlQuery(
                "SELECT DISTINCT ${T.categoryColumn} FROM ${T.tableName} WHERE ${T.contentTypeColumn} = 1 AND ${T.deletedColumn} = 0",
                emptyArray()
            )
            val ids = mutableListOf<String>()
            SelectDatabaseOperation(query).execute().use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows whose category is null are skipped.
                    CursorHelper.getString(cursor, T.categoryColumn)?.let { ids += it }
                }
            }
            // Duplicates are removed again after mapping, then the categories are sorted by their
            // `order`.
            return ids.map { ActivityCategory.fromId(it) }.distinct().sortedBy { it.order }
        }

        /** A club category as a filter option: its id is the category's name resource, as the screen's config matches it. */
        fun clubCategoryOption(category: ActivityCategory, name: String) =
            BottomSheetFilterOptionItem(category.nameResId.toLong(), name, category.id)

        /**
         * The reverse of `clubCategoryOption`: finds the category whose name resource equals the
         * option id, or null.
         */
        private fun clubCategoryOf(option: BottomSheetFilterOptionItem): ActivityCategory? =
            ActivityCategory.values().firstOrNull { it.nameResId.toLong() == option.uniqueId }
    }
}
