/*
 * Sends account requests (login, reading keyed data, saving keyed data) to server endpoints and
 * passes the server's answer back to caller listeners. Each public method builds a fresh string
 * map holding the device id from DeviceInfoCache, the app's package name and its own call-specific
 * values, then hands it to ReportRegistry.send together with an endpoint and a callback object
 * wrapping the listener. The callbacks turn transport failures and empty or invalid bodies into
 * the listener's fail method with code -200, and good bodies into its success method, logging
 * under the shared logTag.
 */
package app.sdk

import account.AccountService
import account.GetDataListener
import account.LoginListener
import account.SaveDataListener
import com.norrivex.chopsdk.bean.UserInfo
import app.config2.AppConfig
import config.BuildConfig
import strings.StringDecoder
import app.device.DeviceInfoCache
import json.JsonUtil
import logging.Logger
import app.network.LoadCallback
import app.network.ReportRegistry

/**
 * Singleton that implements AccountService; SdkLifecycle's factory returns this same object for
 * every request of the service.
 */
object AccountApi : AccountService {
    /**
     * Shared by the nested callback classes, which log under this tag.
     */
    @JvmField val logTag = StringDecoder.decode("").toString()

    override fun login(account: String, listener: LoginListener) {
        val params = HashMap<String, String>()
        // Every request starts with the cached device id and the host app's package name, read
        // from the application context.
        params[StringDecoder.decode("")] = DeviceInfoCache.getId()
        params[StringDecoder.decode("")] = BuildConfig.sApplicationContext.packageName
        params[StringDecoder.decode("")] = BuildConfig.sApplicationContext.packageName
        params[StringDecoder.decode("")] = StringDecoder.decode("").toString()
        // The callback keeps the listener alive until ReportRegistry invokes one of its methods.
        ReportRegistry.send(
            2,
            AppConfig.ServerUrls.LOGIN, params, LoginCallback(listener)
        )
    }

    override fun getData(dataKey: String?, extra: String?, listener: GetDataListener?) {
        val params = HashMap<String, String>()
        params[StringDecoder.decode("")] = DeviceInfoCache.getId()
        params[StringDecoder.decode("")] = BuildConfig.sApplicationContext.packageName
        // Null arguments become empty strings, so the map never holds null values.
        params[StringDecoder.decode("")] = dataKey ?: ""
        params[StringDecoder.decode("")] = extra ?: ""
        ReportRegistry.send(
            2,
            AppConfig.ServerUrls.GET_DATA, params, GetDataCallback(listener)
        )
    }

    /**
     * Same map shape as getData, plus the value to store; nulls again become empty strings.
     */
    override fun saveData(dataKey: String?, value: String?, extra: String?, listener: SaveDataListener?) {
        val params = HashMap<String, String>()
        params[StringDecoder.decode("")] = DeviceInfoCache.getId()
        params[StringDecoder.decode("")] = BuildConfig.sApplicationContext.packageName
        params[StringDecoder.decode("")] = dataKey ?: ""
        params[StringDecoder.decode("")] = value ?: ""
        params[StringDecoder.decode("")] = extra ?: ""
        ReportRegistry.send(
            2,
            AppConfig.ServerUrls.SAVE_DATA, params, SaveDataCallback(listener)
        )
    }

    // ===== Login callback =====

    class LoginCallback(@JvmField val listener: LoginListener) : LoadCallback {
        /**
         * The reason argument is ignored; Kotlin string concatenation renders a null exception or
         * message as the text "null".
         */
        override fun onFailure(requestId: String?, e: Exception?, reason: String) {
            listener.onLoginFail(-200, StringDecoder.decode("").toString() + e?.message)
            Logger.log(logTag, StringDecoder.decode("").toString() + e?.message + StringDecoder.decode("") + e?.localizedMessage)
        }

        override fun onSuccess(requestId: String?, responseBody: String?) {
            // A missing or empty body counts as a failed login rather than a parse attempt.
            if (responseBody == null || responseBody.isEmpty()) {
                listener.onLoginFail(-200, StringDecoder.decode(""))
                return
            }
            // Parsing can yield null, which the check below handles.
            val loginBean = JsonUtil.fromJson(responseBody, UserInfo::class.java)
            // The response carries the login token, so only the uid is logged
            Logger.log(logTag, "" + StringDecoder.decode("") + loginBean?.uid)

            // Login succeeds only when the parsed user has both a non-empty token and a non-empty
            // uid; anything less reports failure with code -200.
            if (loginBean == null || loginBean.token.isNullOrEmpty() || loginBean.uid.isNullOrEmpty()) {
                listener.onLoginFail(-200, StringDecoder.decode(""))
                return
            }

            // The listener is notified before the success is logged.
            listener.onLoginSuccess(loginBean)
            Logger.log(logTag, "" + requestId + "" + StringDecoder.decode("") + loginBean.uid)
        }
    }

    // ===== GetData callback =====

    class GetDataCallback(@JvmField val listener: GetDataListener?) : LoadCallback {
        /**
         * The listener may be null; then failures are only logged.
         */
        override fun onFailure(requestId: String?, e: Exception?, reason: String) {
            if (listener != null) {
                listener.onGetFail(-200, StringDecoder.decode("").toString() + e?.message)
            }
            Logger.log(logTag, StringDecoder.decode("").toString() + e?.message + StringDecoder.decode("") + e?.localizedMessage)
        }

        override fun onSuccess(requestId: String?, responseBody: String?) {
            // isNullOrEmpty smart-casts responseBody to non-null for the success call below.
            if (responseBody.isNullOrEmpty()) {
                listener?.onGetFail(-200, StringDecoder.decode(""))
                return
            }
            listener?.onGetSuccess(responseBody)
            Logger.log(logTag, "" + requestId + "" + responseBody)
        }
    }

    // ===== SaveData callback =====

    class SaveDataCallback(@JvmField val listener: SaveDataListener?) : LoadCallback {
        override fun onFailure(requestId: String?, e: Exception?, reason: String) {
            if (listener != null) {
                listener.onSaveFail(-200, StringDecoder.decode("").toString() + e?.message)
            }
            Logger.log(logTag, StringDecoder.decode("").toString() + e?.message + StringDecoder.decode("") + e?.localizedMessage)
        }

        /**
         * Any delivered response, even a null or empty body, counts as a successful save; the body
         * is only logged.
         */
        override fun onSuccess(requestId: String?, responseBody: String?) {
            if (listener != null) {
                listener.onSaveSuc()
            }
            Logger.log(logTag, "" + requestId + "" + responseBody)
        }
    }
}
