package app.network;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit service. The backend and WeChat API addresses are the settings
 * api_base_url and wx_api_base_url (res/values/network.xml), read at first use.
 */
public class RetrofitManager {

    public static String baseUrl;
    public static String wxBaseUrl;
    private static ApiService service;

    public static synchronized ApiService getService() {
        if (service == null) {
            if (baseUrl == null) {
                baseUrl = MyApplication.appContext.getString(R.string.api_base_url);
                wxBaseUrl = MyApplication.appContext.getString(R.string.wx_api_base_url);
            }
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The port the settings name.
     */
    public static int settingPort() {
        return HttpUrl.get(MyApplication.appContext.getString(R.string.api_base_url)).port();
    }

    /**
     * Points both addresses at another port of the same host, e.g. the port a stub server was
     * started on.
     */
    public static synchronized void usePort(int port) {
        baseUrl = HttpUrl.get(MyApplication.appContext.getString(R.string.api_base_url))
                .newBuilder().port(port).build().toString();
        wxBaseUrl = HttpUrl.get(MyApplication.appContext.getString(R.string.wx_api_base_url))
                .newBuilder().port(port).build().toString();
        service = null;
    }
}
