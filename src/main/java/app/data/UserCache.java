package app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.util.Prefs;

/**
 * The signed-in user (null when logged out) and the watch history, kept in Prefs as JSON so they
 * survive a restart.
 */
public class UserCache {

    private static final String KEY_USER = "current_user";
    private static final String KEY_HISTORY = "watch_history";
    private static final Gson gson = new Gson();

    public static User getCurrentUser() {
        String json = Prefs.getString(MyApplication.appContext, KEY_USER);
        return json.equals("") ? null : gson.fromJson(json, User.class);
    }

    public static void setCurrentUser(User user) {
        Prefs.putString(MyApplication.appContext, KEY_USER, user == null ? "" : gson.toJson(user));
    }

    /**
     * Puts the video first; an earlier entry of the same video is removed.
     */
    public static void addHistory(HomeBean bean) {
        List<HomeBean> list = getHistory();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (bean.getWorkId().equals(list.get(i).getWorkId())) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        Prefs.putString(MyApplication.appContext, KEY_HISTORY, gson.toJson(list));
    }

    /**
     * Newest first; null when nothing was watched.
     */
    public static List<HomeBean> getHistory() {
        String json = Prefs.getString(MyApplication.appContext, KEY_HISTORY);
        if (json.equals("")) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<List<HomeBean>>() {
        }.getType());
    }

    public static void clearHistory() {
        Prefs.putString(MyApplication.appContext, KEY_HISTORY, "");
    }
}
