package velrato.android.common.data.barcode

/** The barcode formats that a club's member card can be shown in. */
enum class BarcodeType {
    CODE_39,
    QR_CODE,
}
