/*
 * Shows a coach's client notes as a paged list, with a spinner that filters by note type, a
 * compose widget for adding a note and a dismissible tip card. The fragment forwards user actions
 * to the injected presenter: refresh, header click, post button, spinner choice, item click and
 * options dialog choice. The presenter calls back through the view methods here to submit paging
 * data, change visibility and set the spinner. Injection must run before the presenter is used,
 * and the view is attached last so callbacks find everything wired. Paging load states decide the
 * data or no-data state and start the sync-event subscription, which onPause clears.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.os.Bundle
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.compose.components.WritePostWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.virtuagym.client.android.databinding.FragmentCoachClientNotesBinding
import javax.inject.Inject

class NoteOverviewFragment : Fragment(), NoteOverviewView, NoteOverviewAdapter.OnNoteOverviewItemClickedListener {

    @Inject lateinit var presenter: NoteOverviewPresenter

    @Inject lateinit var imageLoader: ImageLoader

    @Inject lateinit var dialogFactory: DialogFactory

    @Inject lateinit var accentColor: AccentColor

    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var noteOverviewAdapter: NoteOverviewAdapter

    override fun showError() {
        binding.noContent.visibility = View.VISIBLE
    }

    /**
     * Inflated once on first access with no locking, so only the main thread may touch it; any
     * later onCreateView returns this same root.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCoachClientNotesBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops sync-event subscriptions while paused; they are started again from the load state
        // listener once a refresh settles.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.showTabTip()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything below reads the @Inject fields, the presenter included.
        Injector.getFragmentComponent(this).inject(this)

        noteOverviewAdapter = NoteOverviewAdapter(this@NoteOverviewFragment)

        binding.swipeRefreshLayout.setOnRefreshListener { presenter.refreshNotes() }
        // Adds the navigation bar height to the list's bottom padding so the last note can scroll
        // clear of the bar.
        binding.notesList.setPadding(
            binding.notesList.paddingLeft,
            binding.notesList.paddingTop,
            binding.notesList.paddingRight,
            binding.notesList.paddingBottom +
                getNavigationBarHeight(requireContext())
        )
        binding.notesHeader.setOnClickListener {
            presenter.addNote()
        }

        binding.notesWidget.setContent {
            MaterialTheme {
                WritePostWidget(
                    modifier = Modifier
                        .padding(top = dimensionResource(velrato.virtuagym.client.android.R.dimen.phs2x), bottom = dimensionResource(id = velrato.virtuagym.client.android.R.dimen.listitem_padding_vertical)),
                    user = presenter.userDetails.getAvatarUrl(),
                    imageLoader = imageLoader,
                    color = Color(accentColor.resolveColor()),
                    writePostRes = velrato.virtuagym.client.android.R.string.coaching_post_feed_write_post_placeholder_box_label,
                    showImagePicker = false,
                    onPostButtonClicked = { presenter.onAddNoteButtonClicked() },
                )
            }
        }

        binding.noContent.setImageAndText(
            velrato.virtuagym.client.android.R.drawable.icon_error_404,
            velrato.virtuagym.client.android.R.string.retrieving_notes_failed
        )

        // Spinner titles: position 0 is the unfiltered entry, then one title per MemberNoteType in
        // declaration order. With three types this gives positions 0 to 3, and position p maps to
        // type p - 1.
        val noteTypesTitle = mutableListOf<String>()

        noteTypesTitle.add(getString(velrato.virtuagym.client.android.R.string.nav_news))
        MemberNoteType.entries.forEach { noteTypesTitle.add(getString(it.nameResId)) }

        val arrayAdapter = ArrayAdapter(
            requireContext(),
            velrato.virtuagym.client.android.R.layout.simple_spinner_item_action_bar,
            noteTypesTitle
        )
        arrayAdapter.setDropDownViewResource(velrato.virtuagym.client.android.R.layout.simple_spinner_item_action_bar)

        binding.categorySpinner.adapter = arrayAdapter

        val dropDownToolbarDrawable = binding.categorySpinner.background
        // Tints the spinner background with the accent color; SRC_ATOP keeps the drawable's own
        // alpha, so only its visible pixels change.
        dropDownToolbarDrawable.setColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)

        binding.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Jumps to the top first so the filtered list is not shown from the old scroll
                // offset.
                binding.notesList.scrollToPosition(0)

                // The first spinner entry means no type filter, so the note types start at position 1
                presenter.setMemberNoteTypeFilter(
                    if (position == 0) {
                        null
                    } else {
                        // values() has the same order as entries, which built the title list, so
                        // this undoes that mapping.
                        MemberNoteType.values()[position - 1]
                    }
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        binding.notesList.layoutManager = LinearLayoutManager(activity)
        binding.notesList.setNestedScrollingEnabled(true)
        binding.notesList.adapter = noteOverviewAdapter

        // Acts only once the source refresh has settled. If appending reached its end with 0
        // items, the presenter shows the no-data state. With 5 items, or with more pages still to
        // load, it shows the data state. Subscription is requested on each such settled update.
        noteOverviewAdapter.addLoadStateListener { loadStates ->
            if (loadStates.source.refresh is LoadState.NotLoading) {
                if (loadStates.append.endOfPaginationReached) {
                    val noteItemCount = noteOverviewAdapter.itemCount
                    if (noteItemCount < 1) {
                        presenter.showNoDataState()
                    } else {
                        presenter.showDataState()
                    }
                } else {
                    presenter.showDataState()
                }
                presenter.subscribeToSyncEvents()
            }
        }

        // Attached last so presenter callbacks can rely on the adapter, spinner and listeners set
        // above.
        presenter.attachView(this)
    }

    override fun onItemClicked(noteItem: NoteOverViewNoteItem) {
        presenter.openNote(noteItem)
    }

    override fun showLoading() {
        // Clears the pull-to-refresh indicator started by the swipe listener.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun hideLoading() {
        binding.noContent.visibility = View.GONE
    }

    override fun showNoteDetails(noteItem: NoteOverViewNoteItem) {

        val dialogOptions = listOf(
            *resources.getStringArray(
                velrato.virtuagym.client.android.R.array.options_native_comments
            )
        )

        // Choice 0 edits and choice 1 opens the delete dialog, so the string array's order must
        // match; any other index does nothing.
        dialogFactory.createOptionsDialog(
            dialogOptions,
            { _, int ->
                when (int) {
                    0 -> presenter.editNote(noteItem)
                    1 -> presenter.showDeleteNoteDialog(noteItem)
                }
            },
            null,
        ).show()
    }

    override fun scrollToPosition(position: Int) {
        // Fills the note count label by passing position as the format argument of the string
        // resource.
        binding.noteCount.text = getString(velrato.virtuagym.client.android.R.string.coaching_notes_coach_notes_position, position)
    }

    override fun showNotes(lifecycle: Lifecycle, data: PagingData<NoteOverViewNoteItem>) {
        // Paging data is bound to the given lifecycle, and each submission replaces the list the
        // adapter held before.
        noteOverviewAdapter.submitData(lifecycle, data)
    }

    override fun hideEmptyState() {
        binding.tabTip.run {
            showCard(
                this@NoteOverviewFragment.resources.getString(velrato.virtuagym.client.android.R.string.coaching_coach_notes_tab_tip_title),
                this@NoteOverviewFragment.resources.getString(velrato.virtuagym.client.android.R.string.coaching_coach_notes_tab_tip_description),
                object : TipCard.Listener {
                    override fun onDismiss() {
                        // Dismissing the card turns the coach notes tab tip off through the
                        // presenter's prefs interactor.
                        presenter.tabTipPrefsInteractor.disableCoachNotesTabTip()
                    }
                },
            )
            setSpacerWeights(3, 5)
        }
    }

    override fun showEmptyState() {
        binding.notesList.hide()
    }

    override fun refreshNotes() {
        binding.notesList.show()
    }

    override fun setNoteTypeFilter(type: MemberNoteType?) {
        if (type != null) {
            // Matches on technicalValue and selects index + 1 to skip the unfiltered entry; a type
            // at index 2 selects position 3. If the position changes, the spinner listener fires
            // and passes the same type back to the presenter.
            MemberNoteType.entries.forEachIndexed { index, memberNoteType ->
                if (memberNoteType.technicalValue == type.technicalValue) {
                    binding.categorySpinner.setSelection(index + 1)
                }
            }
        } else {
            // A null type selects the unfiltered entry.
            binding.categorySpinner.setSelection(0)
        }
    }
}
