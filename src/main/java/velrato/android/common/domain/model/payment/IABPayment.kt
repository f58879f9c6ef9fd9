package velrato.android.common.domain.model.payment

/**
 * An in-app purchase to report to the platform: [paymentData] is the store's purchase JSON,
 * kept under [key] until the platform has taken it.
 */
data class IABPayment(val key: String, val paymentData: String)
