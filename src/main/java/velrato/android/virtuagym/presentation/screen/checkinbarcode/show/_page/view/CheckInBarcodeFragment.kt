/*
 * Builds one barcode page in code, with no layout file. onCreateView reads the CheckInBarcode that
 * newInstance placed in the arguments and renders it to a bitmap with the ZXing encoder. It then
 * stacks the optional name, the image and the raw value in a vertical column.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.logging.Logger

/** One page of the check-in barcodes: the barcode drawn large, with its name and number. */
class CheckInBarcodeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the fragment was not created through newInstance.
        val barcode = requireArguments().getSerializable(ARG_BARCODE) as CheckInBarcode
        val context = requireContext()
        val image = ImageView(context).apply { adjustViewBounds = true }
        try {
            // Only a type equal to QR_CODE's name gives a QR code, at 800 by 800 pixels; every
            // other type, CODE_39 included, is drawn as CODE_39 at 800 by 300.
            val format = if (barcode.type == BarcodeFormat.QR_CODE.name) BarcodeFormat.QR_CODE else BarcodeFormat.CODE_39
            image.setImageBitmap(BarcodeEncoder().encodeBitmap(barcode.value, format, 800, if (format == BarcodeFormat.QR_CODE) 800 else 300))
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            // A null name adds no title view.
            barcode.name?.let { addView(TextView(context).apply { text = it; textSize = 20f; gravity = Gravity.CENTER }) }
            addView(image)
            addView(TextView(context).apply { text = barcode.value; gravity = Gravity.CENTER })
        }
    }

    companion object {
        private const val ARG_BARCODE = "arg_check_in_barcode"

        fun newInstance(barcode: CheckInBarcode) = CheckInBarcodeFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_BARCODE, barcode) }
        }
    }
}
