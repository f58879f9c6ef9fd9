package velrato.android.common.data.api

import javax.inject.Inject

/**
 * Stand-in for the certificate-transparency check of the HTTPS connections (its library is not
 * served here): the factories hold it, and connections keep the platform's own TLS checks.
 */
class CertificateTransparencyProvider @Inject constructor()
