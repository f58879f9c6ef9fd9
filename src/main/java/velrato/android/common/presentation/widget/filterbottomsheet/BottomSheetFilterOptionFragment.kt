/*
 * Shows a bottom sheet listing filter options and reports the user's choices to a Listener.
 * setup() must run before the view is created. It stores the caller's items and builds separate
 * working copies. The adapter shows and edits only the working copies. commitSelection copies
 * their isSelected flags back onto the original items and notifies the listener, either at once
 * for SINGLE_WITHOUT_BUTTON or, for the other types, when the positive button wired by
 * PositiveButtonShowListener is clicked.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.R
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import javax.inject.Inject

class BottomSheetFilterOptionFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var adapter: BottomSheetFilterOptionAdapter

    lateinit var list: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var topActionText: BrandAwareTextView
    lateinit var positiveButton: BrandAwareRaisedButton

    /**
     * Whether this is initialized also tells onViewCreated whether setup() ran on this instance.
     */
    private lateinit var listener: Listener
    private lateinit var title: String
    private lateinit var selectionType: BottomSheetFilterOptionAdapter.SelectionType
    private var items: List<BottomSheetFilterOptionItem>
    var positiveButtonText: String? = null
    /**
     * The adapter displays and changes these copies, while items keeps the caller's values until
     * commitSelection.
     */
    private var workingItems: List<BottomSheetFilterOptionItem>

    /**
     * Until setup() runs, both fields point at the same empty list.
     */
    init {
        items = emptyList()
        workingItems = items
    }

    interface Listener {
        fun onItemsSelected(selectedItems: List<BottomSheetFilterOptionItem>)
    }

    /**
     * Must be called before the view is created, otherwise onViewCreated dismisses the sheet.
     */
    fun setup(
        title: String,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        items: List<BottomSheetFilterOptionItem>,
        listener: Listener,
        positiveButtonText: String? = null
    ) {
        this.items = items
        // Each item is rebuilt, so toggles in the sheet do not reach the caller's objects. If the
        // user unchecks a row and leaves through the toolbar navigation, the original keeps
        // isSelected = true.
        this.workingItems = items.map {
            BottomSheetFilterOptionItem(it.uniqueId, it.imageId, it.imageFallbackResId, it.name, it.isSelected, it.guid)
        }
        this.listener = listener
        this.title = title
        this.selectionType = selectionType
        this.positiveButtonText = positiveButtonText
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = CustomBottomSheetDialog(requireContext()).apply { configure() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_bottom_sheet_filter_option_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Covers an instance shown without setup() being called, where listener, title and
        // selectionType would all be unset.
        if (!::listener.isInitialized) {
            Logger.log("setup() was not called or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        toolbar = view.requireViewById(R.id.fragment_bottom_sheet_filter_toolbar)
        topActionText = view.requireViewById(R.id.top_action)
        positiveButton = view.requireViewById(R.id.filter_fragment_positive_button)
        list = view.requireViewById(R.id.list)

        // Must run before the adapter is used in the lines below, because adapter is a lateinit
        // injected field.
        CommonInjector.fragmentComponent(this).inject(this)

        toolbar.setNavigationOnClickListener { dismiss() }
        if (title.isNotEmpty()) {
            toolbar.title = title
        } else {
            toolbar.hide()
        }

        // Only MULTIPLE gets the clear-all action. INVISIBLE keeps the view's space in the toolbar
        // layout instead of removing it.
        when (selectionType) {
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE -> {
                topActionText.setThrottledClickListener {
                    // Clears only the working copies, and the originals change only on commit.
                    workingItems.forEach { it.isSelected = false }
                    adapter.notifyDataSetChanged()
                }
                topActionText.show()
            }
            else -> topActionText.visibility = View.INVISIBLE
        }

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        adapter.listener = object : BottomSheetFilterOptionAdapter.ViewHolder.Listener {
            override fun onItemChecked(item: BottomSheetFilterOptionItem, isChecked: Boolean) {
                // Reads adapter.selectionType, which is assigned further down before the list is
                // submitted and clicks can arrive.
                when (adapter.selectionType) {
                    BottomSheetFilterOptionAdapter.SelectionType.SINGLE -> {
                        // SINGLE leaves at most one working item selected, and unchecking the
                        // current one leaves none.
                        workingItems.forEach { it.isSelected = false }
                        adapter.notifyDataSetChanged()
                        item.isSelected = isChecked
                    }
                    // Commits on every tap, so this type needs no positive button.
                    BottomSheetFilterOptionAdapter.SelectionType.SINGLE_WITHOUT_BUTTON -> {
                        workingItems.forEach { it.isSelected = false }
                        item.isSelected = isChecked
                        adapter.notifyDataSetChanged()
                        commitSelection(this@BottomSheetFilterOptionFragment)
                    }
                    BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE -> {
                        item.isSelected = isChecked
                    }
                }
            }
        }

        adapter.selectionType = selectionType
        // The adapter gets the working copies, so the listener's changes land on the same objects
        // that commitSelection reads.
        adapter.submitList(workingItems)

        // No positive button is set up for this selection type, so the list's bottom padding is set here instead.
        if (selectionType == BottomSheetFilterOptionAdapter.SelectionType.SINGLE_WITHOUT_BUTTON) {
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, resources.getDimensionPixelSize(R.dimen.filter_fragment_positive_button_height))
            return
        }

        // Button setup waits until the dialog is shown, when the bottom sheet exists to attach the
        // button to.
        dialog?.setOnShowListener(PositiveButtonShowListener(this))

    }

    companion object {

        /**
         * For each original item, finds the working copy with the same uniqueId and copies its
         * flag. Items with no match keep their value, and with duplicate ids the first copy wins.
         * Example: originals A(false) and B(true), with A checked and B unchecked in MULTIPLE,
         * become A(true) and B(false).
         */
        fun commitSelection(fragment: BottomSheetFilterOptionFragment) {
            fragment.items.forEach { item ->
                // Copy isSelected from the working copies to the actual items
                fragment.workingItems.find { it.uniqueId == item.uniqueId }?.let {
                    item.isSelected = it.isSelected
                }
            }
            // The listener receives every original item, not only the selected ones, and the sheet
            // is not dismissed here.
            fragment.listener.onItemsSelected(fragment.items)
        }

    }

}
