/*
 * Wraps the account service for SDK callers: login, plus saving and reading user data by group and
 * key. Login first asks the device service for the GAID and calls the account login only inside
 * that callback. It then converts the returned UserInfo into IdleChopUserInfo for the caller. Save
 * and read go straight to the account service and relay success or failure to the caller's
 * callback, logging the group, key and outcome.
 */
package com.norrivex.chopsdk.base.user

import androidx.annotation.Keep
import app.service.ServiceProvider
import com.norrivex.chopsdk.IdleChopSdk
import com.norrivex.chopsdk.base.device.IDeviceCallback
import com.norrivex.chopsdk.bean.UserInfo
import strings.StringDecoder
import account.GetDataListener
import account.LoginListener
import account.SaveDataListener
import account.AccountService
import logging.Logger

/**
 * @Description 用户相关接口
 */
class IdleChopUserService {

    private val logTag = StringDecoder.decode("")
    /**
     * Resolved on first use, and getUserApi hands back the same cached instance for every later
     * call.
     */
    private val userApiLazy = lazy {
        ServiceProvider.getService(AccountService::class.java)
    }

    private fun getUserApi(): AccountService = userApiLazy.value

    /**
     * 登录接口
     */
    @Keep
    fun login(loginType: String, callback: IIdleChopLoginCallback) {
        //先获取GAID
        IdleChopSdk.getDeviceService().getDeviceInfo(object : IDeviceCallback {
            // Login starts only here, so if the device service never calls gaid, the caller's
            // callback is never invoked. The GAID is only logged and is not passed to login.
            override fun gaid(gaid: String) {
                Logger.log(logTag, gaid)
                //这里获取成功后，调用登录
                getUserApi()
                    .login(loginType, object : LoginListener {
                        override fun onLoginSuccess(userInfo: UserInfo) {
                            Logger.log(logTag, StringDecoder.decode("") + userInfo)
                            // Copies the four fields one to one, so callers receive the public
                            // type rather than the internal UserInfo.
                            callback.onLoginSuc(
                                IdleChopUserInfo(
                                userInfo.token,
                                userInfo.uid,
                                userInfo.identity_type,
                                userInfo.is_new
                            ))
                        }

                        override fun onLoginFail(code: Int, errorMessage: String) {
                            // The failure code and message pass through unchanged.
                            callback.onLoginFail(code, errorMessage)
                        }
                    })
            }
        })
    }

    /**
     * 设置用户自定义数据
     */
    @Keep
    fun saveData(group: String, key: String, data: String, callback: IIdleChopSaveDataCallback) {
        getUserApi()
            .saveData(group, key, data, object : SaveDataListener {
                override fun onSaveFail(code: Int, message: String) {
                    Logger.log(logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + key +
                        StringDecoder.decode("") + data + code + message)
                    callback?.onSaveFail(code, message)
                }

                override fun onSaveSuc() {
                    // Both outcomes log the group, the key and the data being saved.
                    Logger.log(logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + key +
                        StringDecoder.decode("") + data)
                    callback?.onSaveSuc()
                }
            })
    }

    /**
     * 获取用户自定义数据
     */
    @Keep
    fun getData(group: String, key: String, callback: IIdleChopGetDataCallback) {
        getUserApi()
            .getData(group, key, object : GetDataListener {
                override fun onGetSuccess(value: String) {
                    // The value read is logged before it is handed to the caller.
                    Logger.log(logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + key + value)
                    callback?.onGetSuc(value)
                }

                override fun onGetFail(code: Int, message: String) {
                    Logger.log(logTag, StringDecoder.decode("") + group + StringDecoder.decode("") + key +
                        code + message)
                    callback?.onGetFail(code, message)
                }
            })
    }

}
