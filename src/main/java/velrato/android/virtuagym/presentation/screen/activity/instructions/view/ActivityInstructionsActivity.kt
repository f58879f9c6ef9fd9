/*
 * Screen that plays an activity's video above a numbered list of its instructions, for the
 * activity definition passed in the intent. onCreate builds the views, injects the presenter and
 * then binds itself to it. The presenter calls back showActivityInfo and showInstructions to fill
 * the screen. The video listener is attached on each resume and the video is released on each
 * pause.
 */
package velrato.android.virtuagym.presentation.screen.activity.instructions.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.instructions.presenter.ActivityInstructionsPresenter
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityActivityInstructionsBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class ActivityInstructionsActivity : BaseActivity(), ActivityInstructionsPresenter.View {

    companion object

    @Inject
    lateinit var presenter: ActivityInstructionsPresenter

    /**
     * Built on first use, which happens in onCreate on the main thread, so no locking is needed.
     */
    private val binding: ActivityActivityInstructionsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActivityInstructionsBinding.inflate(layoutInflater)
    }
    /**
     * Read from the intent once, on first access. The cast throws if the extra is missing or holds
     * another type.
     */
    override val activityDefinition: ActivityDefinition by lazy {
        intent.getSerializableExtra("extra_activity_definition") as ActivityDefinition
    }
    private lateinit var adapter: ActivityInstructionAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Must run before presenter.bindView, because reading the lateinit presenter before
        // injection throws.
        Injector.activityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setTitle(R.string.instructions)
        binding.toolbar.setStatusBarPadding()

        // Created before the presenter is bound, so that showInstructions finds the adapter
        // already initialized.
        adapter = ActivityInstructionAdapter()
        binding.instructionsList.layoutManager = LinearLayoutManager(this)
        binding.instructionsList.adapter = adapter
        binding.instructionsList.applyWindowInsetsTop()

        // The presenter shows the video and the instructions of the received activity definition.
        presenter.bindView(this)
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        binding.video.setActivityInfo(activityInfo)
    }

    override fun showInstructions(instructions: List<ActivityInstruction>) {
        // The whole list is replaced and every row is redrawn, with no diffing.
        adapter.items = instructions
        adapter.notifyDataSetChanged()
    }

    public override fun onResume() {
        super.onResume()
        presenter.trackScreen()
        // Attached on every resume, which pairs it with the release in onPause.
        binding.video.bindListener(object : IActivityVideoView.OnResumeListener() {})
    }

    public override fun onPause() {
        super.onPause()
        binding.video.release()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.no_animation, R.anim.close_animation)
    }
}
