/*
 * Holds SDK keys and builds the agreement and privacy URLs from CustomApplication.baseUrl on each
 * read, so the URLs follow any change to it.
 */
package com.pelrizo.app

import com.pelrizo.a.CustomApplication

object AppConstants {
    const val shareTraceKey = "wmhpntwf-sharetrace"
    const val umengKey = "wmhpntwf-umeng"
    const val authAppId = "wmhpntwf-auth"
    const val authAppSecret = "wmhpntwf-auth-secret"

    /** Pages on the app's server host. */
    val userAgreementUrl get() = CustomApplication.baseUrl + "user_agreement.html"
    val privacyPolicyUrl get() = CustomApplication.baseUrl + "privacy_policy.html"
}
