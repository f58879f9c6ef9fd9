// Stand-in for BrightcoveCastCustomData of the Brightcove cast plug-in, which no registry here
// serves: the account and policy key sent to a cast receiver. Written from the app's callers.
package com.brightcove.cast.model

import android.content.Context

class BrightcoveCastCustomData private constructor(val accountId: String?, val policyKey: String?) {

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {

        private var accountId: String? = null
        private var policyKey: String? = null

        fun setAccountId(accountId: String?): Builder = apply { this.accountId = accountId }

        fun setPolicyKey(policyKey: String?): Builder = apply { this.policyKey = policyKey }

        fun build() = BrightcoveCastCustomData(accountId, policyKey)
    }
}
