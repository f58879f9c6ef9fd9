/*
 * Checks how MultiViewTypeAdapter routes items. getDelegates supplies a SparseArray from view type
 * to delegate, and each holder is created and bound by the delegate for its item's view type.
 * uniqueId serves as a stable item id, and recycling calls release on holders that implement
 * LifecycleBoundViewHolder. Each test instance gets a new adapter with two delegates, for types 0
 * and 1, which record the items bound to them.
 */
package velrato.android.common.presentation.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiViewTypeAdapterTest {

    /**
     * The view type comes from the constructor, so one item class can reach either delegate or a
     * type that has none.
     */
    private class Item(override val uniqueId: Long, private val type: Int) : ListItem {
        override fun getViewType() = type
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view), LifecycleBoundViewHolder {
        /**
         * Set by release, so the recycle test can see that the adapter called it.
         */
        var released = false
        override fun release() {
            released = true
        }
    }

    /** Written in the on-named form, as most delegates are. */
    private class Delegate : ViewTypeDelegateAdapter {
        val bound = mutableListOf<ListItem>()
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = Holder(View(parent.context))
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            bound += item
        }
    }

    private val header = Delegate()
    private val row = Delegate()
    private val adapter = object : MultiViewTypeAdapter() {
        override fun getDelegates() = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(0, header)
            put(1, row)
        }
    }
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun eachItemIsBoundByTheDelegateOfItsViewTypeUnderItsUniqueId() {
        val items = listOf(Item(10, 0), Item(11, 1), Item(12, 1))
        adapter.setItems(items)

        // Each holder is created for its position's own view type before binding, in the same
        // order the list would use.
        items.indices.forEach { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
        }

        assertEquals(listOf(items[0]), header.bound)
        assertEquals(listOf(items[1], items[2]), row.bound)
        assertEquals(11L, adapter.getItemId(1))
        assertTrue(adapter.hasStableIds())
    }

    @Test
    fun aViewTypeWithoutDelegateLeavesTheHolderUnboundButCannotCreateOne() {
        // Type 7 has no entry in the SparseArray, so binding finds no delegate and does nothing,
        // while creating a holder for it throws.
        adapter.setItems(listOf(Item(1, 7)))
        val holder = Holder(View(parent.context))

        adapter.onBindViewHolder(holder, 0)

        assertTrue(header.bound.isEmpty() && row.bound.isEmpty())
        assertThrowsNpe { adapter.onCreateViewHolder(parent, 7) }
    }

    @Test
    fun aRecycledHolderReleasesItsResources() {
        adapter.setItems(listOf(Item(1, 1)))
        val holder = adapter.onCreateViewHolder(parent, 1) as Holder

        adapter.onViewRecycled(holder)

        assertTrue(holder.released)
        assertSame(adapter.items[0], adapter.getItem(0))
    }

    private fun assertThrowsNpe(block: () -> Unit) {
        try {
            block()
        } catch (expected: NullPointerException) {
            return
        }
        throw AssertionError("expected a NullPointerException")
    }
}
