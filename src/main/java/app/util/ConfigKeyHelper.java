package app.util;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;

/**
 * WeChat ids by key, shipped as settings (values/shell.xml): "0" the sign-up teacher, "1" the
 * contact after a purchase, null (or any other key) the customer service.
 */
public class ConfigKeyHelper {

    public static String getConfigValue(String key) {
        if ("0".equals(key)) {
            return MyApplication.appContext.getString(R.string.config_wechat_signup);
        } else if ("1".equals(key)) {
            return MyApplication.appContext.getString(R.string.config_wechat_after_buy);
        }
        return MyApplication.appContext.getString(R.string.config_wechat_service);
    }
}
