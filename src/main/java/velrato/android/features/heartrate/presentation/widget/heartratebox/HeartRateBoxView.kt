/*
 * Drives a card-shaped heart rate widget through its connection and recording states, and inflates
 * its layout into itself on first use of the binding. Each show…State method starts an animated
 * card transition, sets the card's minimum height, switches which child views are visible, and
 * picks an outlined or filled background with an optional click handler. While recording, a caller
 * or the test-mode demo coroutine calls showHeartRate and showDuration again and again. These
 * color the value, icon and zone indicators only while the indicators are visible, so the
 * recording state must be shown first. The isDark flag, shared by the light and dark modes,
 * decides the background variants, the elevation and the text color of a value shown in a zone.
 */
package velrato.android.features.heartrate.presentation.widget.heartratebox

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.dpToPxRounded
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postButtonUpdate
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.show
import velrato.android.common.extensions.toJpegBytes
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.WidgetHeartrateBoxBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HeartRateBoxView : FrameLayout {

    /**
     * Set only by setLightMode and setDarkMode. It is read when choosing background variants, the
     * filled-card elevation and the text color of a value shown in a zone.
     */
    private var isDark = false

    /**
     * Pairs each card background with its light and dark drawable; OUTLINED uses the same drawable
     * for both, so switching modes leaves it unchanged.
     */
    enum class BackgroundOption(val light: Int, val dark: Int) {
        OUTLINED_RIPPLE(light = R.drawable.shape_rounded_card_outlined_ripple, dark = R.drawable.shape_rounded_card_outlined_ripple_dark),
        OUTLINED(light = R.drawable.shape_rounded_card_outlined, dark = R.drawable.shape_rounded_card_outlined),
        FILLED_RIPPLE(light = R.drawable.shape_rounded_card_filled_ripple, dark = R.drawable.shape_rounded_card_filled_ripple_dark),
        FILLED(light = R.drawable.shape_rounded_card_filled, dark = R.drawable.shape_rounded_card_filled_dark)
    }

    /**
     * Inflated and attached to this view on first access; the NONE mode does no locking, so that
     * first access must come from a single thread, normally the main one.
     */
    private val binding: WidgetHeartrateBoxBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetHeartrateBoxBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Upper bound for zone lookups and for the demo values. It changes only through
     * setMaxHeartRate.
     */
    private var maxHeartRate = 200
    /**
     * True while the dash animation for a missing reading runs. It stops showHeartRate from
     * starting a second loop, and clearing it ends the loop on its next pass.
     */
    private var isActivating = false
    /**
     * Chooses in updateRecordButton between posting a button update and styling the record button
     * directly; showInitialState clears it before restyling.
     */
    private var useButtonPost = false
    /**
     * Holds the demo job started by startTestMode; the demo loop runs until this job or its scope
     * is cancelled.
     */
    private var testModeJob: Job? = null
    /**
     * Grey used for unlit zone indicators, resolved once on first use.
     */
    private val disabledColor by lazy { colorOf(R.color.background_highlights) }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Indicator views, matched to HeartRateZone entries from the second entry on: the first view
     * pairs with entry index 1, the last with index 5.
     */
    private val heartRateZoneViews: List<AppCompatImageView> by lazy {
        listOf(
            binding.zoneIndicatorRest,
            binding.zoneIndicatorModerate,
            binding.zoneIndicatorIntense,
            binding.zoneIndicatorEasy,
            binding.zoneIndicatorHard
        )
    }

    /**
     * Shows the connect card: the icon is tinted with the given color and the track text is shown,
     * with everything else hidden. showTallCard picks a 72 dp minimum height, otherwise 48 dp, and
     * tapping the outlined card runs onConnectButtonClicked.
     */
    fun showInitialState(
        heartRateIconColor: Int,
        onConnectButtonClicked: () -> Unit,
        showTallCard: Boolean
    ) {
        useButtonPost = false
        // Restyles the record button even though it is hidden below, so a later showConnectedState
        // reveals it already styled.
        updateRecordButton()
        // Started before any visibility or size change so those changes animate inside the card.
        beginCardTransition()
        if (showTallCard) {
            setCardMinHeight()
        } else {
            binding.cardContent.minHeight = context.dpToPxRounded(48)
        }
        binding.heartRateIcon.show()
        binding.heartRateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heartrate_32dp))
        binding.heartRateIcon.setColorFilter(heartRateIconColor, PorterDuff.Mode.SRC_ATOP)

        binding.heartRateTextTrack.show()

        binding.heartRateTextValue.hide()
        binding.heartRateRecordButton.hide()
        binding.heartRateIndicators.hide()
        binding.heartRateConnectionLoader.hide()
        binding.heartRateDeviceName.hide()
        binding.timerTextValue.hide()

        setHeartRateIconSize(20)
        setOutlinedCard {
            onConnectButtonClicked()
        }
    }

    fun showDisconnectedState(connectedToDeviceName: String) {
        // Runs only when the loader is not already showing. Repeated calls while connecting
        // neither restart the transition nor replace the device name shown first.
        if (binding.heartRateConnectionLoader.visibility != View.VISIBLE) {
            beginCardTransition()
            setCardMinHeight()

            binding.heartRateTextTrack.hide()
            binding.heartRateIcon.hide()
            binding.heartRateTextValue.hide()
            binding.heartRateRecordButton.hide()
            binding.heartRateIndicators.hide()
            binding.timerTextValue.hide()

            // Outlined and unclickable while the connection is in progress.
            setOutlinedCard(null)
            binding.heartRateConnectionLoader.show()

            binding.heartRateDeviceName.show()
            binding.heartRateDeviceName.text = connectedToDeviceName

            setHeartRateIconSize(20)
            // Prepares the hidden value with a placeholder, body-size text and a 44 dp width;
            // showRecordingState later enlarges it to 30 sp and 62 dp.
            binding.heartRateTextValue.text = "--"
            binding.heartRateTextValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_size_body_m).toFloat()
            )
            binding.heartRateTextValue.updateLayoutParams { width = context.dpToPxRounded(44) }

            // Makes the whole box visible, which showConnectedState requires before it will change
            // anything.
            show()
        }
    }

    /** The box before a device is connected: the connect card, tapped to connect. */
    fun showDisconnected(heartRateIconColor: Int, onConnectButtonClicked: () -> Unit, showBluetoothSignalLossIcon: Boolean) =
        showInitialState(heartRateIconColor, onConnectButtonClicked, showBluetoothSignalLossIcon)

    /** The loader with the name of the device being connected. */
    fun showConnecting(deviceName: String) = showDisconnectedState(deviceName)

    /** The value and zone indicators, shown while the first readings come in. */
    fun showWaitingForHeartRate(onCardClicked: ((View) -> Unit)?) = showRecordingState(onCardClicked)

    fun showReconnecting() = showReconnectingState()

    /** A null listener leaves the card unclickable. */
    fun setOnHeartRateClickListener(onClick: (() -> Unit)?) = setFilledCard(onClick?.let { { _: View -> it() } })

    /**
     * Keeps the last value and timer on screen but turns them to the primary color, and swaps the
     * heart icon for the reconnecting loader. It greys every visible zone indicator, and the
     * filled card stops reacting to taps.
     */
    fun showReconnectingState() {
        beginCardTransition()
        setCardMinHeight()

        setFilledCard(null)
        binding.heartRateTextValue.setTextColor(colorOf(R.color.primary))
        binding.timerTextValue.setTextColor(colorOf(R.color.primary))

        binding.heartRateReconnectingLoader.show()
        binding.heartRateIcon.setInvisible()

        highlightZones(zone = null)
    }

    /**
     * Does nothing unless the box itself is visible and the record button is not yet shown. The
     * first call then switches to the value with a primary-tinted filled icon, and later calls are
     * ignored while the button stays up. With showRecordSessionButton false the button never
     * appears, so each call redoes the change.
     */
    fun showConnectedState(
        showRecordSessionButton: Boolean = true,
        onRecordClicked: () -> Unit = {}
    ) {
        if (visibility == View.VISIBLE && binding.heartRateRecordButton.visibility != View.VISIBLE) {
            beginCardTransition()
            setCardMinHeight()

            binding.heartRateIcon.setColorFilter(
                colorOf(R.color.primary),
                PorterDuff.Mode.SRC_ATOP
            )
            binding.heartRateIcon.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_heartrate_filled_32dp)
            )
            binding.heartRateTextValue.setTextColor(colorOf(R.color.primary))

            setOutlinedCard(null)

            setHeartRateIconSize(20)

            binding.heartRateConnectionLoader.hide()
            binding.heartRateDeviceName.hide()
            binding.heartRateIcon.show()
            binding.heartRateTextValue.show()
            binding.heartRateIndicators.hide()
            binding.timerTextValue.hide()

            if (showRecordSessionButton) {
                binding.heartRateRecordButton.show()
                binding.heartRateRecordButton.setThrottledClickListenerWithDelay {
                    onRecordClicked()
                }
            }
        }
    }

    /**
     * The default listener is read from infoClickListener at the moment of the call. The value
     * gets 30 sp text in a 62 dp slot with a 26 dp icon, and the indicators are shown so that
     * showHeartRate and highlightZones start coloring them.
     */
    fun showRecordingState(onCardClicked: ((View) -> Unit)? = infoClickListener) {
        beginCardTransition()
        setCardMinHeight()

        binding.heartRateIcon.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_heartrate_filled_32dp)
        )
        binding.heartRateTextValue.show()
        binding.heartRateTextValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30F)
        binding.heartRateTextValue.updateLayoutParams { width = context.dpToPxRounded(62) }
        setHeartRateIconSize(26)

        setFilledCard(onCardClicked)

        binding.heartRateRecordButton.hide()
        binding.heartRateTextTrack.hide()

        binding.heartRateIndicators.show()
        binding.timerTextValue.show()

        // INVISIBLE keeps the loader's space, so leaving the reconnecting look does not move the
        // icon and value.
        binding.heartRateReconnectingLoader.visibility = View.INVISIBLE
    }

    /**
     * Shows the recording layout with an unclickable card, then feeds demo readings that start at
     * 110 bpm and a zero timer until the launched job is cancelled.
     */
    fun startTestMode(coroutineScope: LifecycleCoroutineScope) {
        testModeJob = coroutineScope.launch {
            showRecordingState(null)
            keepShowingDemoValues(initialBpm = 110, initialDurationInSeconds = 0)
        }
    }

    /**
     * Never returns on its own; it stops only when the surrounding coroutine is cancelled, which
     * delay honors once per second.
     */
    suspend fun keepShowingDemoValues(initialBpm: Int, initialDurationInSeconds: Int) {
        var bpm = initialBpm
        var durationInSeconds = initialDurationInSeconds
        while (true) {
            // Elapsed time is capped at 99 * 60 + 59 = 5999 seconds, so the counter keeps growing
            // but the shown time stops there.
            val duration = Duration(
                minOf(
                    (99 * 60 + 59),
                    durationInSeconds
                ).toLong(),
                TimeUnit.SECONDS
            )
            // On odd seconds only, the bpm moves by a random step from -5 to +5 and is clamped
            // between 59 and maxHeartRate. For example, 110 with a step of -5 becomes 105, and 198
            // with +5 under the default maximum of 200 becomes 200.
            if (durationInSeconds % 2 != 0) {
                bpm = minOf(maxHeartRate, maxOf(59, bpm + Random.nextInt(from = -5, until = 6)))
            }
            // Only the hours and minutes fields of the Duration are shown, each padded to two
            // digits.
            val durationFormatted = "%02d:%02d".format(
                duration.hours,
                duration.minutes
            )
            showDuration(durationFormatted)
            showHeartRate(bpm)
            delay(1000)
            durationInSeconds++
        }
    }

    /**
     * A reading above zero is mapped to a zone and shown as a number. Zero or less, such as
     * NO_VALUE, counts as no reading and starts the dash animation instead.
     */
    fun showHeartRate(bpm: Int) {
        val zone = if (bpm > 0) {
            HeartRateZone.getHeartRateZone(currentHeartRate = bpm, maxHeartRate = maxHeartRate).also {
                Logger.d("BPM: $bpm | ${it.name}")
            }
        } else {
            null
        }

        if (zone == null) {
            // The flag keeps this to a single loop however many empty readings arrive.
            if (!isActivating) {
                isActivating = true
                // Runs on the main thread, since it writes to the text view every 250 ms.
                CoroutineScope(Dispatchers.Main).launch {
                    binding.heartRateTextValue.text = ""
                    while (
                        isActivating &&
                        binding.heartRateTextValue.visibility == View.VISIBLE
                    ) {
                        // Cycles the text through "", "-", "--" and back to "" every 250 ms while
                        // no reading arrives.
                        if (binding.heartRateTextValue.text.length >= 2) {
                            binding.heartRateTextValue.text = ""
                        } else {
                            binding.heartRateTextValue.text =
                                "${binding.heartRateTextValue.text}-"
                        }
                        delay(250)
                    }
                }
            }
        } else {
            // A real reading ends the dash loop, which sees the flag on its next pass and exits.
            isActivating = false
            binding.heartRateTextValue.text = bpm.toString()
        }

        val color: Int
        val textColor: Int
        // Zone colors apply only while the indicators are visible. Then the icon takes the zone
        // color and the text turns white in dark mode and black in light mode; otherwise both use
        // the primary color.
        if (binding.heartRateIndicators.visibility == View.VISIBLE && zone != null) {
            color = zone.colorResId
            textColor = if (isDark) R.color.white else R.color.black
        } else {
            color = R.color.primary
            textColor = R.color.primary
        }
        binding.heartRateTextValue.setTextColor(colorOf(textColor))
        binding.timerTextValue.setTextColor(colorOf(textColor))
        binding.heartRateIcon.setColorFilter(colorOf(color), PorterDuff.Mode.SRC_ATOP)
        binding.heartRateIcon.show()
        // With a null zone this greys all indicators.
        highlightZones(zone)
    }

    /**
     * A monospace span over the whole text gives every digit the same width, so the timer does not
     * shift as its digits change.
     */
    fun showDuration(durationFormatted: String) {
        val spannable = SpannableString(durationFormatted).apply {
            setSpan(
                TypefaceSpan("monospace"),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        binding.timerTextValue.text = spannable
    }

    /**
     * Opens the zone info on a tap of the card; applied at once while recording (indicators shown).
     */
    var infoClickListener: ((View) -> Unit)? = null
        set(value) {
            // Also kept as the default listener for later showRecordingState calls.
            field = value
            if (binding.heartRateIndicators.visibility == View.VISIBLE) {
                setFilledCard(value)
            }
        }

    fun setHeartRate(bpm: Int) = showHeartRate(bpm)

    /** Inflates the box's views and shows it empty, with no zone lit. */
    fun initialize() = reset()

    /** The connected state with its record button, which runs [onRecordClicked]. */
    fun showConnected(onRecordClicked: () -> Unit) = showConnectedState(true, onRecordClicked)

    /** Lights the indicators up to zone number [zone] (1 to 5); any other number lights none. */
    fun setZone(zone: Int) = highlightZones(HeartRateZone.entries.getOrNull(zone - 1))

    fun setDuration(durationFormatted: String) = showDuration(durationFormatted)

    /** A line of text in place of the value, such as the state of the device connection. */
    fun setStatus(status: String) {
        // Uses the track text view, which the recording state hides again.
        binding.heartRateTextTrack.text = status
        binding.heartRateTextTrack.show()
    }

    /** Back to the empty box: no timer, no zones, no record button. */
    fun reset() {
        // Clearing the flag ends a running dash loop on its next pass.
        isActivating = false
        binding.heartRateRecordButton.hide()
        binding.heartRateIndicators.hide()
        binding.timerTextValue.hide()
        binding.heartRateTextValue.text = ""
    }

    /** The small badge form: only the icon and the value, without zones and timer. */
    fun collapse() {
        binding.heartRateIndicators.hide()
        binding.timerTextValue.hide()
        binding.heartRateTextTrack.hide()
    }

    /** The elapsed time that the caller's timer formats each tick. */
    fun setDurationText(durationFormatted: String) = showDuration(durationFormatted)

    /** The session's period, shown in the timer text until the first tick replaces it. */
    fun setPeriod(period: String) = showDuration(period)

    /**
     * Only reveals the timer text; the time itself comes from later showDuration calls.
     */
    fun startTimer() {
        binding.timerTextValue.show()
    }

    /** Leaves the reconnecting (error) look: the loader gives its place back to the icon. */
    fun hideError() {
        binding.heartRateReconnectingLoader.visibility = View.INVISIBLE
        binding.heartRateIcon.show()
    }

    /**
     * Does not recolor the current reading; the next showHeartRate call uses the new bound.
     */
    fun setMaxHeartRate(maxHeartRate: Int) {
        this.maxHeartRate = maxHeartRate
    }

    /**
     * Does nothing while the indicators are hidden. Otherwise each entry from index 1 on lights
     * its view in its own color when its rangeStart is at or below the given zone's, so a zone
     * with a higher rangeStart lights more views. A null zone or REST leaves every view grey.
     */
    fun highlightZones(zone: HeartRateZone?) {
        if (binding.heartRateIndicators.visibility == View.VISIBLE) {
            HeartRateZone.entries.forEachIndexed { index, zoneItem ->
                val color = if (zone != null && zoneItem.rangeStart <= zone.rangeStart && zone != HeartRateZone.REST) {
                    ContextCompat.getColor(context, zoneItem.colorResId)
                } else {
                    disabledColor
                }
                // Indicator views start at the second zone
                val viewIndex = index - 1
                if (viewIndex >= 0) {
                    heartRateZoneViews[viewIndex].setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * Either posts a button update or styles the record button by its outlined property, with the
     * outlined style or the accent tint.
     */
    fun updateRecordButton() {
        if (useButtonPost) {
            binding.heartRateRecordButton.postButtonUpdate()
        } else {
            if (binding.heartRateRecordButton.outlined) {
                binding.heartRateRecordButton.applyOutlinedStyle()
            } else {
                binding.heartRateRecordButton.applyAccentTint()
            }
        }
    }

    /**
     * 72 dp is the tall card used by every state except the short initial card.
     */
    fun setCardMinHeight() {
        val card = binding.cardContent
        card.minHeight = context.dpToPxRounded(72)
    }

    private fun setHeartRateIconSize(sizeInDp: Int) {
        val icon = binding.heartRateIcon
        icon.updateLayoutParams {
            height = context.dpToPxRounded(sizeInDp)
            width = context.dpToPxRounded(sizeInDp)
        }
    }

    /**
     * ORDERING_TOGETHER runs the fade and bounds changes at the same time. Only changes inside
     * cardContent made after this call are animated.
     */
    fun beginCardTransition() {
        val transition = AutoTransition().apply { ordering = TransitionSet.ORDERING_TOGETHER }
        TransitionManager.beginDelayedTransition(binding.cardContent, transition)
    }

    fun setLightMode() {
        // Set before syncing, so backgroundResId and setFilledCard pick light variants from here
        // on; passing false makes syncCardBackground swap a matching dark background for its light
        // one.
        isDark = false
        syncCardBackground(isDark)
        binding.heartRateTextValue.setTextColor(ContextCompat.getColor(context, R.color.black))
        // Overwritten by showHeartRate on the next reading, which picks the text color again.
        binding.timerTextValue.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    fun setDarkMode() {
        // Passing true makes syncCardBackground look for a light background and swap it for its
        // dark variant.
        isDark = true
        syncCardBackground(isDark)
        binding.heartRateTextValue.setTextColor(ContextCompat.getColor(context, R.color.white))
        binding.timerTextValue.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun backgroundResId(option: BackgroundOption): Int =
        if (isDark) option.dark else option.light

    /**
     * Filled look with a ripple when clickable; elevation is 4 dp in light mode and 0 in dark
     * mode. A null listener removes any earlier click handler.
     */
    fun setFilledCard(onCardClicked: ((View) -> Unit)?) {
        val resId = if (onCardClicked != null) {
            binding.cardContent.setThrottledClickListener(onCardClicked)
            backgroundResId(BackgroundOption.FILLED_RIPPLE)
        } else {
            binding.cardContent.setOnClickListener(null)
            backgroundResId(BackgroundOption.FILLED)
        }
        binding.cardContent.background = ContextCompat.getDrawable(context, resId)
        val elevation = context.dpToPxRounded(if (isDark) 0 else 4).toFloat()
        binding.cardContent.elevation = elevation
    }

    /**
     * Outlined look, always flat, using the delayed throttled listener variant; a null listener
     * removes the handler.
     */
    fun setOutlinedCard(onCardClicked: ((View) -> Unit)?) {
        val resId = if (onCardClicked != null) {
            binding.cardContent.setThrottledClickListenerWithDelay(onClick = onCardClicked)
            backgroundResId(BackgroundOption.OUTLINED_RIPPLE)
        } else {
            binding.cardContent.setOnClickListener(null)
            backgroundResId(BackgroundOption.OUTLINED)
        }
        binding.cardContent.background = ContextCompat.getDrawable(context, resId)
        binding.cardContent.elevation = 0f
    }

    /**
     * Recognizes the current background by rendering it and each candidate at 100 x 100 and
     * comparing their JPEG bytes. When isLight is true, each light drawable is tried and a match
     * is replaced by that option's dark drawable; false does the reverse. The card must already
     * have a background, which is asserted non-null. If several options match, the last in enum
     * order wins, and with no match the background is left as it is.
     */
    fun syncCardBackground(isLight: Boolean) {
        val currentBackground = binding.cardContent.background
        var bestMatch: Drawable? = null
        for (option in BackgroundOption.entries) {
            val targetResId = if (isLight) option.light else option.dark
            val targetDrawable = ContextCompat.getDrawable(context, targetResId)!!
            val targetBitmap = targetDrawable.toBitmap(width = 100, height = 100)
            val currentBitmap = currentBackground!!.toBitmap(width = 100, height = 100)

            val matches =
                currentBitmap != null &&
                    targetBitmap.width == currentBitmap.width &&
                    targetBitmap.height == currentBitmap.height &&
                    targetBitmap.toJpegBytes().contentEquals(currentBitmap.toJpegBytes())

            if (matches) {
                val newResId = if (isLight) option.dark else option.light
                bestMatch = ContextCompat.getDrawable(context, newResId)!!
            }
        }
        if (bestMatch != null) {
            binding.cardContent.background = bestMatch
        }
    }

    fun colorOf(@ColorRes colorResId: Int): Int {
        // Passing a null theme means the color comes from the resources alone.
        return ResourcesCompat.getColor(context.resources, colorResId, null)
    }

    companion object {
        /**
         * Reading value that showHeartRate treats as absent, since only values above zero get a
         * zone.
         */
        const val NO_VALUE = 0
    }
}
