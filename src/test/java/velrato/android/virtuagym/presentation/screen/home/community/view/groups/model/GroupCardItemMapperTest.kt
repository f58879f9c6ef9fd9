/*
 * Feeds single-row MatrixCursors with group_id, name and avatar columns to
 * GroupCardItemMapper.fromCursor and checks the group item it returns.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A joined group's row becomes a group card item; the avatar may be missing, the name may not. */
@RunWith(RobolectricTestRunner::class)
class GroupCardItemMapperTest {

    private fun rowOf(groupId: Int, name: String?, avatar: String?) =
        MatrixCursor(arrayOf("group_id", "name", "avatar")).apply {
            addRow(arrayOf<Any?>(groupId, name, avatar))
            // Without moveToFirst the cursor would sit before its only row.
            moveToFirst()
        }

    @Test
    fun aGroupWithoutAvatarGetsAnEmptyOne() {
        val item = GroupCardItemMapper().fromCursor(rowOf(12, "Runners", null)) as GroupCardGroupItem

        assertEquals(12, item.groupId)
        assertEquals("Runners", item.name)
        // A null avatar comes out as an empty string.
        assertEquals("", item.avatar)
        // The unique id is the group id, 12, as a Long.
        assertEquals(12L, item.uniqueId)
    }

    @Test(expected = NullPointerException::class)
    fun aGroupWithoutNameIsRefused() {
        // A null name makes fromCursor throw NullPointerException, which the annotation expects.
        GroupCardItemMapper().fromCursor(rowOf(12, null, "/avatar.png"))
    }
}
