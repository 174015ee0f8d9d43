package ad.config

import base.BaseConfigManager
import strings.StringDecoder

abstract class BaseConfigHolder<T>(func: String, clazz: Class<T>) : BaseConfigManager<T>(StringDecoder.decode(""), func, clazz) {
}
