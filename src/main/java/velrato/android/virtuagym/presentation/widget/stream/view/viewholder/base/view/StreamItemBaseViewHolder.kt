/*
 * Renders one activity-stream post into a RecyclerView row and serves as the presenter's view.
 * Dependencies are injected during construction. bind then stores the item and fills in the
 * author, the staff badge, the message, a highlighted deeplink span, and the like and comment
 * counts. It wires tap listeners through Func1Adapter and finally hands the item to the presenter.
 * Presenter callbacks swap in updated items and redraw the like state, counts and likers button,
 * so bind must set streamItem before any like method runs. Subclasses override the open bind
 * methods and place their own layout through setContentLayout.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
open class StreamItemBaseViewHolder(
    val binding: ViewHolderStreamItemBaseBinding,
) : RecyclerView.ViewHolder(binding.root), StreamItemBasePresenter.View {

    @Inject lateinit var deeplinkHandler: DeeplinkHandler

    @Inject lateinit var imageLoader: ImageLoader

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var presenter: StreamItemBasePresenter

    @Inject lateinit var accentColor: AccentColor

    @Inject lateinit var reportPresenter: ReportPresenter

    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Holds the current item. bind sets it and presenter callbacks replace it. Every bind and like
     * method reads it, so they throw if called before the first bind.
     */
    lateinit var streamItem: StreamItem

    init {
        // Injection runs during construction, so every @Inject field is filled before the adapter
        // can call bind.
        Injector.getViewComponent(itemView).inject(this)
    }

    fun updateBottomShadow(lastPosition: Int) {
        // Only the row just before lastPosition hides the shadow. For example, with lastPosition
        // 10 the row at adapter position 9 hides it and every other row shows it.
        if (adapterPosition == lastPosition - 1) {
            binding.bottomShadow.hide()
        } else {
            binding.bottomShadow.show()
        }
    }

    fun refreshLikeState() {
        // A duration of 0 snaps the liked indicator straight to full or zero scale, so a rebound
        // recycled row shows the current state without playing an animation.
        if (streamItem.socialUpdate.userLiked) {
            animateLikeIn(0)
        } else {
            animateLikeOut(0)
        }

        bindLikeCount()
    }

    open fun bindMessage() {
        val message = streamItem.socialUpdate.message
        // Resets the style to normal first, so a recycled TextView does not keep a bold or italic
        // typeface set on it earlier.
        binding.streamMainText.typeface = Typeface.create(binding.streamMainText.typeface, Typeface.NORMAL)
        if (message.isNotEmpty()) {
            binding.streamMainText.show()
            binding.streamMainText.text = message
        } else {
            binding.streamMainText.hide()
        }
    }

    fun bindLikeCount() {
        binding.numberOfLikes.text = "${streamItem.socialUpdate.nrLikes}"
    }

    open fun bindAvatar() {
        imageLoader.load(streamItem.socialUpdate.userAvatar, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
            .applyDefaults()
            .into(binding.userProfileImage)
    }

    open fun bind(streamItem: StreamItem) {
        // Stored first because the bind helpers below read this field, not the parameter.
        this.streamItem = streamItem
        bindAvatar()
        // An empty display name is shown as a dash instead of blank text.
        val nameFrom = if (streamItem.socialUpdate.userDisplayname.isEmpty()) {
            "-"
        } else {
            streamItem.socialUpdate.userDisplayname
        }
        binding.userName.text = nameFrom
        if (streamItem.socialUpdate.isPostedByEmployee) {
            val accentColor = this.accentColor.resolveColor()
            val colorDrawable = ColorDrawable(accentColor)
            // Alpha 50 of 255 turns an opaque accent into a faint tint. The color read back from
            // the drawable carries that reduced alpha, so the staff badge is tinted lightly rather
            // than in full accent.
            colorDrawable.alpha = 50
            binding.staff.backgroundTintList = ColorStateList.valueOf(colorDrawable.color)
            binding.staff.show()
        } else {
            binding.staff.hide()
        }

        // The menu shows on the user's own posts and for coaches. Inside it, the report entry is
        // always visible, while delete appears only for coaches.
        if (streamItem.isOwnPost || userDetails.isCoach()) {
            binding.menuIcon.show()

            binding.menuIcon.setThrottledClickListener {
                // The popup is built anew on each tap, so the menu's visibility follows
                // userDetails at the moment of the tap.
                val popup = PopupMenu(itemView.context, binding.menuIcon)
                popup.menuInflater.inflate(R.menu.menu_stream_item, popup.menu)

                val menuItemPhotoVideoReport = popup.menu.findItem(R.id.menu_item_report_photo)
                menuItemPhotoVideoReport.isVisible = true

                val menuItemDeletePost = popup.menu.findItem(R.id.menu_item_delete_post)
                menuItemDeletePost.isVisible = userDetails.isCoach()

                popup.setOnMenuItemClickListener(VideoLifecycleObserver(this))
                popup.show()
            }

        } else {
            binding.menuIcon.hide()
        }

        // Must run before the span logic below, which searches the text that bindMessage has just
        // set.
        bindMessage()

        // Show the highlighted message text in a different color
        val highlightedMsgText = streamItem.socialUpdate.highlightedMsgText ?: ""

        // If this highlighted message is a link, display it in the correct color and make it clickable
        val highlightedMsgAppLink = streamItem.socialUpdate.highlightedMsgAppLink
        val deeplink = Uri.parse(highlightedMsgAppLink)
        // Only deeplinks that DeeplinkHandler recognises, and only for non-guest users, turn the
        // highlighted text into a colored, tappable span. Otherwise the message stays plain.
        if (DeeplinkHandler.isKnownPath(deeplink)) {
            if (!userDetails.isGuest()) {
                val streamMainTextView: TextView = binding.streamMainText
                val resolvedColor = accentColor.resolveColor()
                val clickSpanOnClickListener: ClickSpan.OnClickListener = object : ClickSpan.OnClickListener {
                    override fun onClicked() {
                        deeplinkHandler.handleDeepLink(Uri.parse(highlightedMsgAppLink), null)
                    }
                }
                val text = streamMainTextView.text
                val streamTextString = text.toString()
                val clickSpan = ClickSpan(clickSpanOnClickListener)
                // Span bounds come from the first occurrence of the highlight in the shown
                // message. For example, message "Join the Spring Challenge now" with highlight
                // "Spring Challenge" gives start 9 and end 25. If the highlight is not found, no
                // span is added.
                val linkHighlightStartIndex = streamTextString.indexOf(highlightedMsgText)
                val linkHighlightEndIndex = linkHighlightStartIndex + highlightedMsgText.length
                if (linkHighlightStartIndex != -1) {
                    // Text that is already Spannable gets its spans in place. Other text is copied
                    // into a SpannableString, given the spans and assigned back, because spans set
                    // only on the copy would not be displayed.
                    if (text is Spannable) {
                        val s = text as Spannable
                        s.setSpan(clickSpan, linkHighlightStartIndex, linkHighlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        s.setSpan(ForegroundColorSpan(resolvedColor), linkHighlightStartIndex, linkHighlightEndIndex, 0)
                    } else {
                        val spannable = SpannableString.valueOf(text)
                        spannable.setSpan(clickSpan, linkHighlightStartIndex, linkHighlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ForegroundColorSpan(resolvedColor), linkHighlightStartIndex, linkHighlightEndIndex, 0)
                        streamMainTextView.text = spannable
                    }

                    // A movement method is needed for touches on the text to reach its spans. The
                    // check keeps an existing LinkMovementMethod instead of replacing it on every
                    // bind.
                    if (streamMainTextView.movementMethod !is LinkMovementMethod) {
                        streamMainTextView.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
        }

        refreshLikeState()

        // Show number of comments
        if (streamItem.socialUpdate.isCommentingAllowed && !streamItem.isCommentLocked) {
            // Comment controls and the count appear only when the post allows commenting and the
            // item is not comment-locked.
            binding.commentIcon.show()
            binding.commentTouchArea.show()
            binding.numberOfComments.show()
            binding.numberOfComments.text = "${streamItem.socialUpdate.nrComments}"
        } else {
            binding.commentIcon.hide()
            binding.commentTouchArea.hide()
            binding.numberOfComments.hide()
        }

        if (!streamItem.enableItemClick) {
            binding.bottomSpacing.hide()
        }

        // Listeners
        if (streamItem.enableItemClick) {
            binding.contentArea.isEnabled = true
            // Action 2 sends a tap on the content to presenter.onItemClicked. When item click is
            // off, the area is disabled instead, so it does not fire click events.
            binding.contentArea.setOnClickListener(Func1Adapter(this, 2))
        } else {
            binding.contentArea.isEnabled = false
        }

        // Like (action 0) and comment (action 1, which opens the post detail) are wired for every
        // user, including guests.
        val likeClick = Func1Adapter(this, 0)
        binding.likeTouchArea.setOnClickListener(likeClick)
        binding.commentTouchArea.setOnClickListener(Func1Adapter(this, 1))

        // Profile and likers taps need a non-guest user, a fitness club and profile clicks enabled
        // on the item. In any other case these views get no new listener here.
        if (!userDetails.isGuest()) {
            if (!clubFeatures.isNonFitnessClub() && streamItem.enableProfileClick) {
                // View user's profile
                binding.userProfileImage.setOnClickListener(Func1Adapter(this, 3))

                // Open the user's profile if you click on the user name
                binding.userName.setOnClickListener(Func1Adapter(this, 4))

                // Open a user list to see who liked this update
                binding.likersButton.setOnClickListener(Func1Adapter(this, 5))
            }
        }
        // Called after all views and listeners are set, handing the presenter this holder as its
        // view.
        presenter.bind(streamItem, this)
    }

    fun setContentLayout(content: ConstraintLayout) {
        with(binding) {
            // Clears the previous content first, so a recycled row holds only one content layout.
            contentContainer.removeAllViews()
            contentContainer.addView(content)
        }
    }

    fun animateLikeOut(duration: Long) {
        // The new property animation takes over the scale and shrinks it to 0 on an accelerating
        // curve over the given duration: 0 for rebinds and 160 ms for an unlike.
        binding.stateLiked.clearAnimation()
        binding.stateLiked.animate().setInterpolator(AccelerateInterpolator(1.2f)).scaleX(0f).scaleY(0f).setDuration(duration)
    }

    fun animateLikeIn(duration: Long) {
        binding.stateLiked.clearAnimation()
        // OvershootInterpolator with tension 4 makes the indicator grow past full size before
        // settling back at scale 1.
        binding.stateLiked.animate().setInterpolator(OvershootInterpolator(4f)).scaleX(1f).scaleY(1f).setDuration(duration)
    }

    override fun setLikersText(likersNames: String) {
        binding.likersButton.text = likersNames
    }

    override fun showLikersLoaded() {
        binding.likersButton.show()
    }

    /**
     * Hides the like, comment, likers and menu controls together while loading.
     */
    override fun showLoading() {
        binding.likeTouchArea.hide()
        binding.likeIcon.hide()
        binding.stateLiked.hide()
        binding.numberOfLikes.hide()
        binding.commentTouchArea.hide()
        binding.commentIcon.hide()
        binding.numberOfComments.hide()
        binding.likersButton.hide()
        binding.menuIcon.hide()
    }

    override fun updateLikeState(streamItem: StreamItem) {
        // Replaces the stored item and snaps the like indicator without animation, then lets the
        // presenter refresh the likers button.
        this.streamItem = streamItem
        refreshLikeState()
        presenter.updateLikersButton()
    }

    override fun showLikeAnimation() {
        Toast.makeText(itemView.context, R.string.double_tap_like_not_implemented, Toast.LENGTH_SHORT).show()
    }

    override fun showLiked(streamItem: StreamItem) {
        // Plays the 160 ms scale-in rather than the instant snap used on rebind, then updates the
        // count and the likers button from the new item.
        this.streamItem = streamItem
        animateLikeIn(160)
        bindLikeCount()
        presenter.updateLikersButton()
    }

    override fun showUnliked(streamItem: StreamItem) {
        // Mirrors showLiked, using the 160 ms scale-out instead.
        this.streamItem = streamItem
        animateLikeOut(160)
        bindLikeCount()
        presenter.updateLikersButton()
    }

    override fun showError(postedTimeText: String) {
        // Writes the given text into the posted-time label and changes nothing else.
        binding.postedTime.text = postedTimeText
    }

    override fun showErrorWithRetry(message: String, onRetry: () -> Unit) {
        // The prompt shows the message and a retry button, with no icon. OK runs onRetry before
        // dismissing the dialog, while cancel only cancels it.
        val dialog = dialogFactory.createPromptDialogWithMessageAndIcon(message, R.string.retry, null)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                onRetry()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun showGenericError() {
        Toast.makeText(itemView.context, R.string.update_like_probably_failed, Toast.LENGTH_SHORT).show()
    }

    override fun showCoachNotFound() {
        Snackbar.make(itemView, itemView.resources.getText(R.string.coach_not_found_error), Snackbar.LENGTH_SHORT).show()
    }

    override fun refreshItem(streamItem: StreamItem) {
        // Takes the same steps as updateLikeState.
        this.streamItem = streamItem
        refreshLikeState()
        presenter.updateLikersButton()
    }

    override fun showVerificationEmailResult(success: Boolean) {
        // The result selects the sent or the failed message, which is shown in a plain message
        // dialog.
        val resId = if (success) {
            R.string.email_verification_sent
        } else {
            R.string.email_verification_failed
        }
        dialogFactory.createMessageDialogFromResource(resId).show()
    }

    override fun hideLikers() {
        binding.likersButton.hide()
    }

    companion object
}
