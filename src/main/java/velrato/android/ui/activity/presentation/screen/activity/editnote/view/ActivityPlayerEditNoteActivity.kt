/*
 * Screen for writing a single text note. The caller passes the existing note and an optional
 * length limit as intent extras, and the screen shows them in an EditText behind a length filter.
 * Whenever the screen finishes, it writes the current text back into the same intent and returns
 * it with RESULT_OK, so callers read the note from EXTRA_ACTIVITY_NOTE in the result.
 */
package velrato.android.ui.activity.presentation.screen.activity.editnote.view

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.RelativeLayout
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ActivityPlayerEditNoteViewBinding

class ActivityPlayerEditNoteActivity : BaseActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access must not race with
     * another thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        // The binding holds no inflate of its own: the layout is inflated and its views handed in.
        val root = layoutInflater.inflate(R.layout.activity_player_edit_note_view, null) as RelativeLayout
        ActivityPlayerEditNoteViewBinding(root, root.findViewById<EditText>(R.id.note_text)!!, root.findViewById<BrandAwareToolbar>(R.id.toolbar)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        // A missing or empty note means the screen adds a note; any existing text means it edits
        // one.
        if (intent.getStringExtra(EXTRA_ACTIVITY_NOTE).isNullOrEmpty()) {
            supportActionBar?.setTitle(resources.getString(R.string.add_note))
        } else {
            supportActionBar?.setTitle(resources.getString(R.string.edit_note))
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        val note = intent.getStringExtra(EXTRA_ACTIVITY_NOTE)
        // When the caller sends no limit, 500 characters is used.
        val maxCharacters = intent.getIntExtra(EXTRA_MAX_NOTE_CHARACTERS, 500)

        binding.noteText.apply {
            // InputFilter.LengthFilter caps typed and pasted text, and setText below also passes
            // through it, so a longer incoming note is cut to maxCharacters.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharacters))
        }

        binding.noteText.setText(note)
        // Puts the cursor after the last character, so typing continues the note.
        binding.noteText.setSelection(binding.noteText.text.length)
    }

    /**
     * Every way out, including the back arrow, passes through here, so the result is always
     * RESULT_OK carrying the current text in the launch intent.
     */
    override fun finish() {
        intent.putExtra(EXTRA_ACTIVITY_NOTE, binding.noteText.text.toString())
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    companion object {
        const val EXTRA_ACTIVITY_NOTE = "extra_activity_note"
        const val EXTRA_MAX_NOTE_CHARACTERS = "extra_max_note_characters"
    }
}
