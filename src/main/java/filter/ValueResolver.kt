/*
 * Supplies FilterChecker with values for filter keys. One key reads the device country code;
 * another reads the tracker token from the attribution service. Any other key gives null.
 */
package filter

import app.attribution.AdjustAttribution2
import app.device.DeviceInfo
import logging.Logger
import app.service.ServiceProvider
import strings.StringDecoder

class ValueResolver : ReportCallbackTask {
    init {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * A null result makes the matching FilterChecker condition false.
     */
    override fun resolve(key: String) : String? {
        Logger.debug(StringDecoder.decode(""), "${StringDecoder.decode("")}$key")
        var value: String? = null

        if (key == StringDecoder.decode("")) {
            value = DeviceInfo.getCountryCode()
            Logger.debug(StringDecoder.decode(""), "${StringDecoder.decode("")}$key${StringDecoder.decode("")}$value")
        } else if (key == StringDecoder.decode("")) {
            // The token is fetched again on every call instead of being cached.
            value = ServiceProvider.getService(AdjustAttribution2::class.java).trackerToken
            Logger.debug(StringDecoder.decode(""), "${StringDecoder.decode("")}$key${StringDecoder.decode("")}$value")
        }

        return value
    }
}
