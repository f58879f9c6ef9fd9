/*
 * Checks the ContentValues that VideoWorkoutVodItemMapper.toContentValues builds from one parsed
 * on-demand video. It covers the id lists for categories and equipment, the defaults for absent
 * fields, the nested difficulty and thumbnail values, and the search text.
 */
package velrato.android.features.vod.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandVideoJsonModel

@RunWith(RobolectricTestRunner::class)
class VideoWorkoutVodItemMapperTest {

    /**
     * Parses with the shared Moshi instance; the !! turns a null parse result into a failing test.
     */
    private fun video(json: String) = MoshiInstance.moshi.adapter(VideoOnDemandVideoJsonModel::class.java).fromJson(json)!!

    @Test
    fun storedRowOrdersCategoriesAndFillsMissingValues() {
        val values = VideoWorkoutVodItemMapper.toContentValues(video(
            """{"id": 7, "name": "Core", "images": {"thumb": "t.jpg"}, "difficulty": {"id": 2, "name": "Easy"},
               "category": [{"id": 152, "code": "a", "name": "A"}, {"id": 10, "code": "b", "name": "B"},
                            {"id": 158, "code": "c", "name": "C"}, {"id": 174, "code": "d", "name": "D"}],
               "equipment": [{"id": 9, "code": "mat", "name": "Mat"}, {"id": 3, "code": "ball", "name": "Ball"}],
               "instructors": [{"id": 5, "first_name": "Ann"}]}"""
        ))
        // Of the ids 152, 10, 158 and 174 in the JSON, 158 is absent and the rest are stored as
        // 174,10,152, which is neither input order nor numeric order.
        assertEquals("174,10,152", values.getAsString("category_ids"))
        // Equipment 9 then 3 is stored in ascending order as 3,9.
        assertEquals("3,9", values.getAsString("equipment_ids"))
        // The JSON has no description or duration, so the row gets an empty string and 0.
        assertEquals("", values.getAsString("description"))
        assertEquals(0, values.getAsInteger("duration"))
        assertEquals(2, values.getAsInteger("difficulty_id"))
        assertEquals("t.jpg", values.getAsString("thumb_url"))
        // Category and equipment code-name pairs follow the JSON order, and category c is included
        // even though its id is left out of category_ids; each part ends with a space.
        assertEquals("Core null  a A b B c C d D mat Mat ball Ball Ann ", values.getAsString("search_field"))
    }
}
