/*
 * Fills a challenge's information tab from the fragment arguments: the challenge, an optional
 * preloaded leaderboard array and an optional tracking type. onCreateView runs dependency
 * injection and returns the lazily inflated binding. onViewCreated then reveals each section only
 * when its data is present: description, goal, participant avatars, reward and a tracking button.
 * The tracking button's label and action come from a ButtonDelegate, chosen by tracking type and
 * run through a throttled click listener.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.squareup.picasso.Callback

import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.text.CustomTypefaceSpan
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter.TrackingType
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentChallengeInfoBinding

import java.text.DecimalFormat

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

/**
 * The three injected fields are set in onCreateView, so they may only be read from onViewCreated
 * onward.
 */
class ChallengeInformationFragment : Fragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    /**
     * NONE skips lazy synchronization; the binding is only read from the lifecycle callbacks
     * below.
     */
    private val binding: FragmentChallengeInfoBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentChallengeInfoBinding.inflate(layoutInflater)
    }

    /**
     * Reads the argument again on each call; it throws if the fragment has no arguments or the
     * entry is not a Challenge.
     */
    private fun getChallenge(): Challenge = requireArguments().getSerializable("extra_challenge") as Challenge

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to come before returning the view, because onViewCreated reads
        // imageLoader, userDetails and navigator.
        Injector.getFragmentComponent(this).inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val challenge = getChallenge()

        val marginTop = when (challenge.showLeaderBoard) {
            true -> R.dimen.challenge_credits_header_margin_top_with_leaderboard
            false -> R.dimen.challenge_credits_header_margin_top_without_leaderboard
        }
        // The negative translation shifts the scroll content up by the chosen dimension, which
        // differs with and without a leaderboard.
        binding.scrollContent.translationY = -resources.getDimensionPixelSize(marginTop).toFloat()

        val description: String = challenge.description
        // The description view stays in its layout visibility unless the text has a non-whitespace
        // character.
        if (description.isNotBlank()) {
            binding.description.text = description
            binding.description.show()
        }

        if (challenge.hasGoal()) {
            val decimalFormat = DecimalFormat()
            // With the default locale pattern a goal of 10.0 is formatted as 10 and 12.5 as 12.5,
            // followed by the unit.
            decimalFormat.isDecimalSeparatorAlwaysShown = false
            val target = decimalFormat.format(challenge.goal)
            val targetString = "$target ${challenge.goalUnit}"
            val targetDescription = "${getString(R.string.target)}: $targetString"
            val targetDescriptionSpannable = SpannableStringBuilder(targetDescription)
            val typefaceHeading = ResourcesCompat.getFont(binding.description.context, R.font.merriweather_bold)!!
            // Only the label before the colon is shown in the heading font
            targetDescriptionSpannable.setSpan(
                CustomTypefaceSpan(typefaceHeading),
                0,
                targetDescription.split(":")[0].length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.goal.text = targetDescriptionSpannable
            binding.goal.show()
        }

        // Participants stay hidden when the challenge hides them or when the count is null or not
        // above zero.
        if (!challenge.hideParticipants) {
            val participantCount = challenge.participantCount
            if (participantCount != null && participantCount > 0) {
                binding.participantsLabel.show()
                binding.participants.show()

                val count = participantCount
                // This shadows the outer challenge with a fresh read of the same argument.
                val challenge = getChallenge()
                @Suppress("UNCHECKED_CAST")
                val participantsPreview = requireArguments().getSerializable("extra_leaderboard_preload") as Array<ChallengeLeaderboardUserItem>
                // Users without a profile picture are skipped, and so is the current user unless the leaderboard is shown
                val urls = participantsPreview.asSequence()
                    .filter { item ->
                        item.avatarUrl.isNotBlank() && item.avatarUrl != "/images/profile_pic.png" && (challenge.showLeaderBoard || item.userId != userDetails.getUserId().toLong())
                    }
                    .filterNotNull()
                    .take(5)
                    .map { item ->
                        item.avatarUrl
                    }
                    .toList()

                // Shows one slot for each participant, up to five. A count of 3 shows image1 to
                // image3 and hides image4 and image5.
                val imageViews = listOf(binding.image1, binding.image2, binding.image3, binding.image4, binding.image5)
                imageViews.withIndex().forEach { (index: Int, view) ->
                    if (index < count) {
                        view.show()

                        // If fewer usable URLs than shown slots exist, the extra slots get the
                        // circle placeholder instead of a download.
                        val url = urls.getOrNull(index)
                        if (url != null) {
                            val imageBuilder: ImageLoaderBuilder = imageLoader.load(
                                url,
                                ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64
                            )
                            imageBuilder.centerCrop()
                            imageBuilder.placeholder(R.drawable.placeholder_circle)
                            imageBuilder.into(view)
                        } else {
                            view.setImageResource(R.drawable.placeholder_circle)
                        }
                    } else {
                        view.hide()
                    }
                }

                // Participants beyond the five slots go into a badge. A count of 8 gives +3. A
                // count of 1505 leaves 1500, which becomes +1K because integer division drops the
                // remainder.
                if (count > imageViews.size) {
                    binding.imageRemainingContainer.show()
                    val remaining = count - imageViews.size
                    binding.imageRemainingText.text = if (remaining > 999) {
                        StringBuilder()
                            .append("+")
                            .append(remaining / 1000)
                            .append("K")
                            .toString()
                    } else {
                        "+$remaining"
                    }
                } else {
                    binding.imageRemainingContainer.hide()
                }
            }
        }

        val rewardName = challenge.rewardName
        // The reward section needs only a non-blank name; the image URL is passed to the loader as
        // is.
        if (!rewardName.isNullOrBlank()) {
            binding.rewardLabel.show()
            binding.reward.show()
            val rewardImage = binding.rewardImage
            imageLoader.load(
                challenge.rewardImageUrl,
                ImageQualityPath.CHALLENGE_REWARD_140_140
            ).requestCreator.into(rewardImage, object : Callback {
                override fun onSuccess() {
                }

                // A failed download hides only the image view, so the label and name stay visible.
                override fun onError(e: Exception) {
                    rewardImage.hide()
                }
            })
            binding.rewardName.text = rewardName
            binding.rewardName.show()
        }

        // A missing tracking type leaves the how-to-track label and the button hidden.
        val trackingType = requireArguments().getSerializable("extra_tracking_type") as TrackingType?
        if (trackingType != null) {

            // The when covers every TrackingType branch handled here, and each yields a label plus
            // an action that runs later on click.
            val button: ButtonDelegate = when (trackingType) {
                TrackingType.BODYMETRIC -> ButtonDelegate(
                    onClick = { ->
                        val challenge = getChallenge()
                        val challengeType = challenge.type
                        var progressType: String? = challengeType
                        if (challengeType == "bmi") {
                            // A bmi challenge, or one with no type, opens progress logging for
                            // weight. Any other type string is passed through unchanged.
                            progressType = null
                        }
                        if (progressType == null) {
                            progressType = "weight"
                        }
                        navigator.openFitnessProgressLogging(progressType, null)
                    },
                    labelResId = velrato.virtuagym.client.android.R.string.add_new_log
                )
                TrackingType.ACTIVITY_STEPS -> ButtonDelegate(
                    onClick = { -> navigator.openConnectionOverview() },
                    labelResId = velrato.virtuagym.client.android.R.string.sync_apps_or_devices
                )
                TrackingType.ACTIVITY -> ButtonDelegate(
                    onClick = { ->
                        val challenge = getChallenge()
                        val type = challenge.type
                        when (type) {
                            // Challenge types are compared by their technicalName strings. Any
                            // type not matched here opens the browser filtered by the challenge's
                            // activity definitions.
                            Challenge.Type.WEIGHTLIFTING.technicalName -> {
                                navigator.openWeightliftingChallengeBrowser()
                            }
                            Challenge.Type.CARDIO_ALL.technicalName -> {
                                // Cardio challenges split by unit type: a distance unit opens the
                                // distance browser, and any other unit opens the general cardio
                                // browser.
                                if (challenge.unitType == Challenge.UnitType.DISTANCE.technicalName) {
                                    navigator.openCardioDistanceChallengeBrowser()
                                } else {
                                    navigator.openCardioAllChallengeBrowser()
                                }
                            }
                            else -> {
                                navigator.openChallengeActivityBrowser(challenge.activityDefinitions)
                            }
                        }
                    },
                    labelResId = velrato.virtuagym.client.android.R.string.log_activity
                )
            }

            binding.howToTrackLabel.show()
            binding.trackButton.show()
            // The throttled listener is meant to keep rapid repeat taps from firing the navigation
            // action several times.
            binding.trackButton.setThrottledClickListener {
                button.onClick()
            }
            // The label is resolved when the view is set up, not at click time.
            binding.trackButtonText.text = resources.getString(button.labelResId)
        }
    }

    /**
     * Holds a string resource id for the button label and the action that the track button runs
     * when clicked.
     */
    class ButtonDelegate(
        @StringRes val labelResId: Int,
        val onClick: () -> Unit
    )

    companion object {
    }
}
