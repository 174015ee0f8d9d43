/*
 * Builds a fresh snapshot of the UMP consent state each time current is read; nothing is cached.
 */
package app.privacy

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import config.BuildConfig

/**
 * The user's privacy state as UMP knows it now: whether the consent rules apply, and whether ads may be requested.
 */
class PrivacyState(val status: Status) {

    class Status(val gdprApplies: Boolean, val hasConsent: Boolean)

    companion object {
        val current: PrivacyState
            get() {
                val info = UserMessagingPlatform.getConsentInformation(BuildConfig.sApplicationContext)
                val consentStatus = info.consentStatus
                // gdprApplies is true only for REQUIRED or OBTAINED, so UNKNOWN and NOT_REQUIRED
                // both read as not applying; hasConsent is canRequestAds as UMP reports it.
                return PrivacyState(
                    Status(
                        consentStatus == ConsentInformation.ConsentStatus.REQUIRED || consentStatus == ConsentInformation.ConsentStatus.OBTAINED,
                        info.canRequestAds()
                    )
                )
            }
    }
}
