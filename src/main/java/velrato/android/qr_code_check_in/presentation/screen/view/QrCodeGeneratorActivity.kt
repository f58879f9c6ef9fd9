/*
 * Shows a check-in QR code and lets a presenter drive the screen through the View callbacks:
 * loader, error prompt, QR bitmap, its size, notice text and club logo. The injected presenter
 * gets this activity as its view in onCreate. Loading starts in every onResume, and the
 * presenter's subscriptions are cleared in onPause, so each return to the screen reloads. The
 * window is also marked secure and set to full brightness. The QR code's size is a share of the
 * screen width, clamped to 20 to 80 percent.
 */
package velrato.android.qr_code_check_in.presentation.screen.view

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import velrato.android.common.data.qr.QrCodeGenerator
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.libraries.qr_code_check_in.R
import velrato.android.libraries.qr_code_check_in.databinding.ActivityQrCodeGeneratorBinding
import velrato.android.qr_code_check_in.injection.component.QrCodeCheckInActivityComponent
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter

import javax.inject.Inject

class QrCodeGeneratorActivity() : BaseActivity(), QrCodeGeneratorPresenter.View {

    @Inject
    lateinit var presenter: QrCodeGeneratorPresenter
    @Inject
    lateinit var qrCodeGenerator: QrCodeGenerator
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * NONE skips locking, so the binding must only be touched from the main thread. It is inflated
     * on first access, in setContentView below.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityQrCodeGeneratorBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs after the content view is set, and injected fields are first used at
        // presenter.view below.
        setContentView(binding.root)

        (CommonInjector.factory
            .provideForActivity(QrCodeCheckInActivityComponent::class, this) as QrCodeCheckInActivityComponent).injectQrCodeGeneratorActivity(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.backButton.setOnClickListener { finish() }

        // Adds the status bar height to the back button's existing top margin so the button sits
        // below the status bar. The right and bottom margins are reset to 0.
        val layoutParams = binding.backButton.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.setMargins(
            layoutParams.leftMargin, layoutParams.topMargin + resources.getStatusBarHeight(),
            0, 0
        )

        binding.backButton.layoutParams = layoutParams

        // The view is assigned here, before onResume calls loadData, so the presenter's callbacks
        // have a target.
        presenter.view = this
        setHeaderBackgroundColor(presenter.primaryColor.resolveColor())
        preventScreenshots()
        setMaxScreenBrightness()
    }

    override fun onPause() {
        super.onPause()
        // Clearing drops any in-flight loading while paused, and onResume starts it again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadData()
    }

    override fun isClubMember(): Boolean {
        // Returns false when the launching intent lacks the extra.
        return intent.getBooleanExtra("use_club_member_id", false)
    }

    override fun showPlaceholderImages() {
        binding.clubLogo.setImageResource(R.drawable.ic_placeholder_avatar)
        binding.rootLayout.setBackgroundResource(R.drawable.bg_green_membership_status)
    }

    override fun showError(errorMessage: String) {
        // OK asks the presenter to retry and closes the prompt. Cancel, or the dialog being
        // cancelled, closes the whole activity.
        val dialog = PromptDialog(dialogFactory.activity, errorMessage)

        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                presenter.onErrorRetryClicked()
                dialog?.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
                finish()
            }
        }

        // Also reached through dialog.cancel() in onCancelClicked, as well as through back
        // presses.
        dialog.setOnCancelListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
        // The loader is hidden so the prompt is not shown over a spinner.
        hideLoader()
    }

    override fun showQrCode(data: String) {
        // A 512-pixel bitmap with the lowest error correction level, L, is displayed at whatever
        // view size showQrSize set.
        binding.qrCodeImage.setImageBitmap(
            qrCodeGenerator.generateBitmap(
                data,
                512,
                ErrorCorrectionLevel.L,
                true
            )
        )
        binding.qrCodeText.show()
    }

    override fun showLoader() {
        binding.loader.show()
        binding.qrCodeText.setInvisible()
    }

    override fun hideLoader() {
        binding.loader.hide()
    }

    override fun showQrCodeHint() {
        binding.qrCodeText.text = resources.getString(R.string.qr_code_check_in_hint)
    }

    override fun showQrSize(width: Int?) {
        // A null width falls back to the intent extra, and then to 80 when the extra is missing.
        val percentage = width ?: intent.getIntExtra(QR_CODE_SIZE, LARGE_QR_CODE_SIZE)

        // Clamps to the range 20 to 80. For example, 95 becomes 80 and 5 becomes 20.
        val size = percentage.coerceAtLeast(MIN_QR_CODE_SCREEN_PERCENTAGE).coerceAtMost(LARGE_QR_CODE_SIZE)
        val displayMetrics = DisplayMetrics()
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        // Integer division runs first. On a 1080-pixel-wide screen at 80 percent, 1080 / 100 = 10,
        // and 10 * 80 = 800 pixels, not 864.
        val qrCodeSize = ((screenWidth / 100) * size)
        val params = binding.qrCodeImage.layoutParams as FrameLayout.LayoutParams

        params.width = qrCodeSize
        params.height = qrCodeSize
        binding.qrCodeImage.layoutParams = params
    }

    override fun showRefreshing() {
        binding.loader.hide()
        binding.qrCodeText.show()
    }

    override fun showResamaniaInfo() {
        showMessage(resources.getString(R.string.qr_code_check_in_resamania_info))
    }

    override fun showMessage(message: String) {
        binding.noticeText.text = message
        // A blank message hides the notice view entirely instead of leaving an empty box.
        if (message.isBlank()) binding.noticeText.hide() else binding.noticeText.show()
    }

    override fun loadClubLogo(logoUrl: String) {
        imageLoader.load(logoUrl).into(binding.clubLogo)
    }

    fun preventScreenshots() {
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun setMaxScreenBrightness() {
        val layoutParams = window.attributes
        // 1.0f is full brightness and overrides the system setting only for this window.
        layoutParams.screenBrightness = 1.0f
        window.attributes = layoutParams
    }

    fun setHeaderBackgroundColor(@ColorInt colorId: Int) {
        binding.rootLayout.setBackgroundColor(colorId)
    }

    companion object {
        /**
         * The intent extra key that showQrSize reads as a percentage of the screen width when the
         * presenter passes null.
         */
        const val QR_CODE_SIZE = "qr_code_size"
        private const val MIN_QR_CODE_SCREEN_PERCENTAGE = 20
        private const val LARGE_QR_CODE_SIZE = 80
    }
}
