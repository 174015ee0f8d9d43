/*
 * Config manager base that takes only a function name and a config class.
 */
package ad.config

import remoteconfig.BaseConfigManager
import strings.StringDecoder

abstract class BaseConfigHolder<T>(func: String, clazz: Class<T>) : BaseConfigManager<T>(StringDecoder.decode(""), func, clazz) {
}
