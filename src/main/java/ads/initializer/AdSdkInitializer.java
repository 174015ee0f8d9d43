package ads.initializer;

import app.log.LogPrinter;
import logging.Logger;
import app.lifecycle.AppModule;

/*
 * 类名: AdSdkInitializer
 * 功能: 初始化广告 SDK 所需的全局配置，设置自定义日志打印器。
 * 逻辑: 继承 AppModule，在构造函数中设置日志打印器为 LogPrinter 实例。
 */

public class AdSdkInitializer extends AppModule {
    public AdSdkInitializer() {
        Logger.setPrinter(new LogPrinter());
    }
}
