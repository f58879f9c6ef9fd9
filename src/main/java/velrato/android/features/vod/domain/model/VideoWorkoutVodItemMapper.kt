/*
 * Turns stored video-on-demand rows into overview list items, and turns API video models into
 * ContentValues for that storage. The companion's toContentValues writes difficulty and category
 * ids, which toListItem reads back through getDifficultyText and getCategoryText. Those helpers
 * match the ids against difficulty and category options parsed from preferences. The pro-only flag
 * and both option lists are lazy, so each mapper instance computes them on first use and keeps
 * them. The injected fields must be set before toListItem runs.
 */
package velrato.android.features.vod.domain.model

import android.content.ContentValues
import android.database.Cursor
import com.dravanex.scale.wsp.ble.a_2
import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import javax.inject.Inject

/**
 * Maps between the local video-on-demand table (cursor rows and ContentValues) and overview list
 * items; the columns written by toContentValues are the ones read back in toListItem.
 */
class VideoWorkoutVodItemMapper @Inject constructor() : Mapper() {

    /**
     * Field injection fills these after construction; isProOnly and toListItem read them, so using
     * toListItem before injection throws for an uninitialised lateinit property.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * True for users who are neither club members nor pro, and for club members whenever the a_2.y
     * call with this feature key and default false returns false.
     */
    private val isProOnly: Boolean by lazy {
        val isParticularUserProOnly = !UserDetails.isClubMember() && !userDetails.isPro()

        val isProOnlyForced = UserDetails.isClubMember() && !a_2.y(VelratoAppBase.Companion, "feature.enable_fitness_on_demand_for_non_pro_users", false)
        isParticularUserProOnly || isProOnlyForced
    }

    /**
     * Each preference string holds one JSON difficulty; entries the adapter turns into null are
     * dropped, and the rest are kept in ascending id order.
     */
    private val difficultyJsonModels: List<DifficultyJsonModel> by lazy {
        val moshi = Moshi.Builder().build()
        val difficultyJsonModelAdapter = moshi.adapter(DifficultyJsonModel::class.java)
        VelratoAppBase.prefs
                .getStringSet("video_on_demand.difficulty_options_json", emptySet())
                .mapNotNull {
                    difficultyJsonModelAdapter.fromJson(it)
                }.sortedBy { it.id }
    }

    /**
     * Parsed the same way as the difficulties; this id order decides the order of category names
     * in getCategoryText.
     */
    private val categoryJsonModels: List<CategoryJsonModel> by lazy {
        val moshi = Moshi.Builder().build()
        val categoryJsonModelAdapter = moshi.adapter(CategoryJsonModel::class.java)
        VelratoAppBase.prefs
                .getStringSet("video_on_demand.category_options_json", emptySet())
                .mapNotNull {
                    categoryJsonModelAdapter.fromJson(it)
                }.sortedBy { it.id }
    }

    /**
     * Builds the subtitle as minutes, then difficulty, then categories if requested, joined by
     * bullets; with difficulty Easy and category Yoga it reads as the minutes text followed by " •
     * Easy • Yoga". Empty parts add nothing.
     */
    fun toListItem(cursor: Cursor, shouldAppendCategories: Boolean): VideoWorkoutListItem {
        val videoId = CursorHelper.getLong(cursor, "remote_id")
        val videoImageUrl = CursorHelper.getString(cursor, "thumb_url")!!
        val isProOnly = isProOnly
        val title = CursorHelper.getString(cursor, "name")!!
        // Integer division truncates, so a duration of 150 becomes 2 before it is turned into
        // minutes text.
        var minutes = resourceRetriever.getMinutesText(CursorHelper.getLong(cursor, "duration") / 60)

        val difficulty = getDifficultyText(cursor)
        if (difficulty.isNotEmpty()) {
            minutes = "$minutes \u2022 $difficulty"
        }

        if (shouldAppendCategories) {
            val category = getCategoryText(cursor)
            if (category.isNotEmpty()) {
                minutes = "$minutes \u2022 $category"
            }
        }

        val contentType = VideoWorkoutContentType.VOD_VIDEO

        return VideoWorkoutListItem(videoId, videoImageUrl, isProOnly, title, minutes, contentType)
    }

    /**
     * Joins with commas the names of known categories whose ids appear in the stored list; ids
     * with no matching option are ignored, and a null or empty column gives an empty string.
     */
    private fun getCategoryText(cursor: Cursor): String {
        val allCategories = categoryJsonModels
        val cursorCategoryIds = CursorHelper.getString(cursor, "category_ids")
        if (cursorCategoryIds != null && cursorCategoryIds.isNotEmpty()) {
            val cursorIds: List<Int> = cursorCategoryIds.split(",").map { it.toInt() }
            // Names follow the id order of categoryJsonModels, not the stored order, so 174
            // written first by toContentValues still shows wherever its id sorts.
            return allCategories.filter {
                cursorIds.contains(it.id)
            }.joinToString(", ") { it.name }
        }
        return ""
    }

    private fun getDifficultyText(cursor: Cursor): String {
        val cursorDifficultyId = CursorHelper.getInt(cursor, "difficulty_id")
        // An id with no matching option, including when no options are stored, gives an empty
        // string, so toListItem adds no difficulty part.
        return difficultyJsonModels.firstOrNull { it.id == cursorDifficultyId }?.name ?: ""
    }

    companion object {
        @JvmStatic
        fun toContentValues(jsonModel: VideoOnDemandVideoJsonModel): ContentValues {
            return ContentValues().also {
                it.put("remote_id", jsonModel.id)
                it.put("name", jsonModel.name)
                // Missing description, duration and calories are written as an empty string or 0
                // rather than null.
                it.put("description", jsonModel.description ?: "")
                it.put("duration", jsonModel.duration ?: 0)
                it.put("calories", jsonModel.calories ?: 0)
                it.put("thumb_url", jsonModel.images.thumb)
                // One space-separated string of name, description, code and name pairs for focus,
                // category and equipment, and instructor names; a null last name leaves a trailing
                // space.
                it.put(
                    "search_field",
                    listOf(
                        jsonModel.name,
                        jsonModel.description,
                        jsonModel.focus.joinToString(" ") { "${it.code} ${it.name}" },
                        jsonModel.category.joinToString(" ") { "${it.code} ${it.name}" },
                        jsonModel.equipment.joinToString(" ") { "${it.code} ${it.name}" },
                        jsonModel.instructors.joinToString(" ") { "${it.firstName} ${it.lastName ?: ""}" }
                    ).joinToString(separator = " ")
                )
                it.put("difficulty_id", jsonModel.difficulty.id)
                // Sort key -1 puts 174 first, 0 puts other ids next, 1 puts 152 last, ties broken
                // by id; for example [152, 10, 174, 3] is stored as "174,3,10,152".
                it.put("category_ids", jsonModel
                        .category
                        .filter { category -> category.id != 158 } // category 158 is never stored
                        .sortedWith(
                                compareBy(
                                        {
                                            when (it.id) {
                                                152 -> 1 // sorted last
                                                174 -> -1 // sorted first
                                                else -> 0
                                            }
                                        },
                                        { it.id }
                                )
                        ).joinToString(",") { it.id.toString() }
                )
                // Equipment and instructor ids are stored ascending and comma-separated, so [7, 2]
                // becomes "2,7"; an empty list stores an empty string.
                it.put("equipment_ids", jsonModel
                        .equipment
                        .sortedBy { it.id }
                        .joinToString(",") { it.id.toString() }
                )
                it.put("instructor_ids", jsonModel
                        .instructors
                        .sortedBy { it.id }
                        .joinToString(",") { it.id.toString() }
                )
            }
        }
    }
}
