/*
 * Drives the screen for writing or editing a coaching note: a note-type spinner, a text field and
 * a client image, with ComposeNotePresenter doing the work through the View methods implemented
 * here. onCreate builds the UI from the intent extras and binds the presenter last. The save menu
 * item hands off to the presenter, and onPause/onResume stop and restart its work.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityComposeNoteBinding
import javax.inject.Inject

class ComposeNoteActivity : BaseActivity(), ComposeNotePresenter.View {

    @Inject
    lateinit var presenter: ComposeNotePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * NONE skips locking, so this binding must only be touched from the UI thread.
     */
    val binding: ActivityComposeNoteBinding by lazy(LazyThreadSafetyMode.NONE){
        ActivityComposeNoteBinding.inflate(layoutInflater)
    }

    companion object {
        const val EXTRA_LOCAL_NOTE_ID = "extra_local_note_id"
        const val EXTRA_TYPE = "extra_type"
    }

    /**
     * Positions follow the order of MemberNoteType.values(), because onCreate builds the spinner
     * entries in that order.
     */
    override fun getSelectedTypeIndex(): Int {
        return binding.spinner.selectedItemPosition
    }

    override fun getNoteId(): Long? {
        // A missing extra yields the default 0, so 0 means "no existing note" and becomes null,
        // while an id of 5 comes back as 5.
        val id =  intent.getLongExtra(EXTRA_LOCAL_NOTE_ID, 0)
        return if (id == 0L) {
            null
        } else {
            id
        }
    }

    override fun setText(note: String) {
        binding.text.setText(note)
        // Move cursor to end.
        binding.text.setSelection(note.length)
    }

    override fun clearInput() {
        // Posted to the view's queue, so the clearing runs after the current call returns rather
        // than immediately.
        binding.text.post {
            binding.text.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(R.string.coaching_notes_log_format)

        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView) as androidx.core.widget.NestedScrollView.OnScrollChangeListener)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        UIExtensionsUtils.applyWindowInsetsPaddingToLayout(binding.scrollView)

        // Null when the caller passed no type, in which case the spinner stays at position 0.
        val type = intent.getSerializableExtra(EXTRA_TYPE) as MemberNoteType?

        val memberNoteTypes = MemberNoteType.values()
        var selection = 0
        // Builds the localized labels and, in the same pass, records the index whose
        // technicalValue matches the requested type; a match at the third entry sets selection to
        // 2.
        val spinner = memberNoteTypes.mapIndexed { i, type2 ->
            if (type != null && type2.technicalValue == type.technicalValue) {
                selection = i
            }
            getString(type2.nameResId)
        }

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            spinner
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinner.adapter = adapter
        binding.spinner.setSelection(selection)

        // Bound only after the spinner is filled and preselected, so the presenter finds the views
        // in their final state.
        presenter.bindView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.compose_note_toolbar)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.compose_note_save) {
            presenter.saveNote()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Stops the presenter's work while the screen is paused; onResume starts it again.
        presenter.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun setTitle(clientImage: String) {
        // Loads the client image at the 220×220 note-thumbnail quality into the header image, with
        // animation turned off.
        imageLoader
            .load(clientImage, ImageQualityPath.NOTE_THUMB_220_220)
            .apply {
                dontAnimate()
            }
            .into(binding.image)
    }

    override fun getText(): String {
        return binding.text.text.toString()
    }

    override fun setSubtitle(subtitle: String) {
        binding.subtitle.text = subtitle
    }
}
