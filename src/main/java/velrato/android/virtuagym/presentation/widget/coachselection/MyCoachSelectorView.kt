/*
 * The view injects itself unless it is shown in the layout editor, and wires both coach buttons to
 * selectCoach. triggerCoachLoad shows the avatar type read from UserDetails. Both paths end in
 * showCoach, which marks the chosen button selected, points the video view at that coach's raw
 * video, starts it and sets isVideoPlaying. The end of playback goes to a VideoCompletionHandler
 * built with this view and 1.
 */
package velrato.android.virtuagym.presentation.widget.coachselection

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.screen.training.VideoCompletionHandler
import velrato.virtuagym.client.android.databinding.WidgetMyCoachSelectorBinding
import javax.inject.Inject

/**
 * Lets the user pick the virtual coach (male or female) that guides the workouts: the pick is
 * stored as the avatar type and the chosen coach's video plays once.
 */
class MyCoachSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    var isVideoPlaying: Boolean = false

    private val binding = WidgetMyCoachSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // In the layout editor injection is skipped, so userDetails stays unset and
        // triggerCoachLoad must not run there.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
        binding.coachVideo.setOnCompletionListener(VideoCompletionHandler(this, 1))
        binding.maleCoach.setOnClickListener { selectCoach(AvatarType.MALE) }
        binding.femaleCoach.setOnClickListener { selectCoach(AvatarType.FEMALE) }
    }

    /** Shows the coach the user has now and plays its video. */
    fun triggerCoachLoad() {
        showCoach(userDetails.getAvatarType())
    }

    private fun selectCoach(type: AvatarType) {
        VelratoAppBase.getPrefs().setInt(type.id, UserDetails.KEY_AVATAR_TYPE)
        // Besides the avatar type, the time of the change is stored in millis under
        // "usersettings.lastmodified".
        VelratoAppBase.getPrefs().setLong(Timestamp.Factory.now().getMillis(), "usersettings.lastmodified")
        showCoach(type)
    }

    private fun showCoach(type: AvatarType) {
        // For MALE or FEMALE exactly one button ends up selected. Any other avatar type leaves
        // both unselected and plays the female video.
        binding.maleCoach.isSelected = type == AvatarType.MALE
        binding.femaleCoach.isSelected = type == AvatarType.FEMALE
        val video = if (type == AvatarType.MALE) MALE_COACH_VIDEO else FEMALE_COACH_VIDEO
        binding.coachVideo.setVideoURI(Uri.parse("android.resource://${context.packageName}/$video"))
        binding.coachVideo.start()
        // Every call to showCoach sets this flag to true.
        isVideoPlaying = true
    }

    private companion object {
        // The raw coach videos, as the training settings play them.
        const val MALE_COACH_VIDEO = R.raw.coach_video_male
        const val FEMALE_COACH_VIDEO = R.raw.coach_video_female
    }
}
