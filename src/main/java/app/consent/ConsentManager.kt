package app.consent

import android.app.Activity
import app.ads.AppAdManager
import app.analytics.Analytics
import app.analytics.AnalyticsReporter
import config.BuildConfig
import logging.Logger
import strings.StringDecoder
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.flow.MutableStateFlow
import threading.ThreadHelper

/**
 * Singleton class responsible for managing user consent for ads.
 * Handles consent information updates, form display, and state management.
 */
class ConsentManager {

    // Interface for consent callbacks
    interface ConsentCallback

    // Sealed class to represent different consent statuses
    sealed class ConsentStatus {
        abstract val statusName: String

        object Pending : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }

        object Required : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }

        object Shown : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }

        object Ready : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }

        object Reset : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }

        object Unavailable : ConsentStatus() {
            override val statusName: String = StringDecoder.decode("")
        }
    }

    private val logTag: String = StringDecoder.decode("")

    // Consent information instance
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(BuildConfig.sApplicationContext)

    val consentState = MutableStateFlow(0) // Set to 2 once the consent flow has finished

    fun isConsentComplete(): Boolean = consentState.value == 2
    fun setConsentComplete() {
        Logger.log(logTag, StringDecoder.decode(""))
        consentState.value = 2
    }

    /**
     * Requests consent for ads on the main thread.
     *
     * @param activity The activity used to display the consent form.
     * @param callback Optional callback to report consent status or errors.
     */
    fun show(activity: Activity, callback: ConsentCallback?) {
        ThreadHelper.getMainHandler().post { updateConsentAndCheckAds(activity, callback) }
    }

    /**
     * Updates consent information and checks if ads can be requested.
     *
     * @param activity The context for displaying the consent form.
     * @param callback Optional callback to report consent status or errors.
     */
    private fun updateConsentAndCheckAds(activity: Activity, callback: ConsentCallback?) {
        Logger.log(logTag, StringDecoder.decode(""))
        requestConsentInfo(activity, callback, ConsentFormDismissHandler(callback, activity))

        if (consentInformation.canRequestAds()) {
            Logger.log(logTag, StringDecoder.decode(""))
            consentState.value = 2
            reportStatus(callback, ConsentStatus.Ready)
        }
    }

    // Interface for handling consent form dismissal
    private fun interface FormDismissListener {
        fun onError(formError: FormError?)
    }

    /**
     * Requests consent information update and loads the consent form if required.
     *
     * @param activity The context for displaying the consent form.
     * @param callback Optional callback to report consent status or errors.
     * @param listener Listener to handle form dismissal or errors.
     */
    private fun requestConsentInfo(
        activity: Activity,
        callback: ConsentCallback?,
        listener: FormDismissListener
    ) {
        val debugSettings = ConsentDebugSettings.Builder(activity).build()
        val params = ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build()

        Logger.log(logTag, StringDecoder.decode(""))
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                handleConsentInfoUpdateSuccess(activity, callback, listener)
            },
            { requestConsentError ->
                onConsentInfoUpdateFailure(requestConsentError, listener)
            }
        )
    }

    /**
     * Handles successful consent information update.
     *
     * @param activity The context for displaying the consent form.
     * @param callback Optional callback to report consent status or errors.
     * @param listener Listener to handle form dismissal or errors.
     */
    private fun handleConsentInfoUpdateSuccess(
        activity: Activity,
        callback: ConsentCallback?,
        listener: FormDismissListener
    ) {
        Logger.log(
            logTag,
            StringDecoder.decode("") + consentInformation.consentStatus
        )
        when (consentInformation.consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                if (consentInformation.isConsentFormAvailable) {
                    Logger.log(logTag, StringDecoder.decode(""))
                    loadConsentForm(activity, listener, callback)
                } else {
                    Logger.log(logTag, StringDecoder.decode(""))
                    consentState.value = 2
                    reportStatus(callback, ConsentStatus.Pending)
                }
            }

            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                Logger.log(logTag, StringDecoder.decode(""))
                consentState.value = 2
                reportStatus(callback, ConsentStatus.Required)
            }

            ConsentInformation.ConsentStatus.REQUIRED -> {
                Logger.log(logTag, StringDecoder.decode(""))
                loadConsentForm(activity, listener, callback)
            }

            ConsentInformation.ConsentStatus.OBTAINED -> {
                Logger.log(logTag, StringDecoder.decode(""))
                consentState.value = 2
                reportStatus(callback, ConsentStatus.Ready)
            }

            else -> {
                Logger.log(logTag, StringDecoder.decode(""))
                consentState.value = 2
                reportStatus(callback, ConsentStatus.Unavailable)
            }
        }
    }

    /**
     * Loads and displays the consent form if required.
     *
     * @param activity The context for displaying the consent form.
     * @param listener Listener to handle form dismissal or errors.
     * @param callback Optional callback to report consent status or errors.
     */
    private fun loadConsentForm(
        activity: Activity,
        listener: FormDismissListener,
        callback: ConsentCallback?
    ) {
        ThreadHelper.postOnIdle {
            if (callback != null) {
                val handler = callback as AppAdManager.ConsentHandler
                AnalyticsReporter.report(StringDecoder.decode(""), null, handler.callId)
            }
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
                onConsentFormDismissed(loadAndShowError, listener)
            }
        }
    }

    /**
     * Handles the consent form dismissal.
     *
     * @param formError The error that occurred, if any.
     * @param listener The listener to notify of the dismissal or error.
     */
    private fun onConsentFormDismissed(formError: FormError?, listener: FormDismissListener) {
        Logger.log(logTag, StringDecoder.decode("") + formError)
        listener.onError(formError)
    }

    /**
     * Handles consent information update failure.
     *
     * @param formError The error that occurred, if any.
     * @param listener The listener to notify of the failure.
     */
    private fun onConsentInfoUpdateFailure(formError: FormError?, listener: FormDismissListener) {
        Logger.log(logTag, StringDecoder.decode("") + formError)
        listener.onError(formError)
    }

    /**
     * Handler for consent form dismissal events.
     */
    private inner class ConsentFormDismissHandler(
        private val callback: ConsentCallback?,
        private val activity: Activity
    ) : FormDismissListener {
        override fun onError(formError: FormError?) {
            formError?.let {
                Logger.log(logTag, StringDecoder.decode("").format(it.errorCode, it.message))
            }
            Logger.log(
                logTag,
                StringDecoder.decode("") +
                    consentInformation.canRequestAds() +
                    StringDecoder.decode("") +
                    isPrivacyOptionsRequired() +
                    StringDecoder.decode("") +
                    formError
            )

            if (consentInformation.canRequestAds()) {
                consentState.value = 2
                reportStatus(callback, ConsentStatus.Shown)
            } else if (formError != null) {
                reportError(callback, formError.errorCode, formError.message)
            } else {
                reportError(callback, -1, StringDecoder.decode(""))
            }

            if (isPrivacyOptionsRequired()) {
                Logger.log(logTag, StringDecoder.decode(""))
                activity.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Checks whether the privacy options entry point is required.
     *
     * @return True if privacy options are required, false otherwise.
     */
    fun isPrivacyOptionsRequired(): Boolean {
        return consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    // Flag to prevent duplicate reporting; shared by status and error reports
    @Volatile
    private var isResultReported = false
    private fun reportError(
        callback: ConsentCallback?,
        errorCode: Int,
        message: String
    ) {
        if (isResultReported) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }
        isResultReported = true
        ThreadHelper.postOnIdle {
            if (callback != null) {
                val handler = callback as AppAdManager.ConsentHandler
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    errorCode,
                    message
                )
                handler.adManager.needReload = true
                val action = StringDecoder.decode("")
                val params = mutableMapOf<String, String>().apply {
                    handler.callId?.let { this[StringDecoder.decode("")] = it }
                    this[StringDecoder.decode("")] = errorCode.toString()
                    this[StringDecoder.decode("")] = message
                }
                Analytics.logEvent(AnalyticsReporter.ACTION_CODE, action, params)
            }
        }
    }

    private fun reportStatus(
        callback: ConsentCallback?,
        status: ConsentStatus
    ) {
        if (isResultReported) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }
        isResultReported = true
        ThreadHelper.postOnIdle {
            if (callback != null) {
                val handler = callback as AppAdManager.ConsentHandler
                val screen = when (status) {
                    is ConsentStatus.Shown -> StringDecoder.decode("")
                    is ConsentStatus.Reset -> StringDecoder.decode("")
                    is ConsentStatus.Required, is ConsentStatus.Pending,
                    is ConsentStatus.Unavailable, is ConsentStatus.Ready -> StringDecoder.decode("")
                    else -> ""
                }
                AnalyticsReporter.report(screen, status.statusName, handler.callId)
            }
        }
    }

    /**
     * Singleton instance holder for lazy initialization.
     */
    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        /**
         * Gets the singleton instance of ConsentManager.
         *
         * @return The singleton ConsentManager instance.
         */
        fun getInstance(): ConsentManager =
            instance ?: synchronized(this) {
                instance ?: ConsentManager().also { instance = it }
            }
    }
}
