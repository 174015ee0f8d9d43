/*
 * Converts the server's NewUserInfo into a did and an install time. When the install time is
 * positive, it is written to ConfigStore under CrashModule.installTimeKey and to
 * CrashModule.installTime.
 */
package app.sdk;

import crash.CrashModule;
import config.ConfigRegistry;
import config.ConfigStore;
import com.norrivex.chopsdk.bean.NewUserInfo;

public class InstallInfo {
    public String did = "";
    public long installTime = 0;

    /** 从服务端用户信息转换为InstallInfo */
    public static InstallInfo fromUserInfo(NewUserInfo info) {
        // A null info yields an InstallInfo with an empty did and zero install time.
        InstallInfo result = new InstallInfo();
        if (info != null) {
            // The did is copied as given and may be null; DidFetcher checks for null and empty.
            result.did = info.getDid();
            if (info.getInstall_time() != null) {
                Long millis = null;
                try {
                    // Long.valueOf expects a decimal string: for example "12345" becomes 12345,
                    // while "abc" leaves installTime at 0.
                    millis = Long.valueOf(info.getInstall_time());
                } catch (NumberFormatException ignored) {
                    // 非数字的安装时间忽略
                }
                if (millis != null) {
                    // Zero, negative and unparsable values leave both the store and CrashModule
                    // unchanged.
                    result.installTime = millis;
                }
            }

            // 安装时间有效时写入缓存
            if (result.installTime > 0) {
                ConfigStore store = ConfigRegistry.getStore();
                store.putLong(CrashModule.installTimeKey, result.installTime);
                CrashModule.installTime = result.installTime;
            }
        }
        return result;
    }
}
