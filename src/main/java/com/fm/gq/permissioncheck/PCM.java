package com.fm.gq.permissioncheck;

import android.app.Application;
import android.content.Intent;

public class PCM {

    /**
     * Only one callback is held. A second launch before the first is answered replaces it, and
     * only the latest caller is told.
     */
    public static Result resultholder;
    /**
     * 仅支持竖屏，样式为2
     * @param app   application
     * @param result    回调
     */
    public static void lunchPC(Application app, Result result) {
        // Defaults to pageType 2, which has the close button, and screenType 1, portrait.
        lunchPC(app, 2, 1, result);
    }

    /**
     * 仅支持竖屏
     * @param app application
     * @param pageType 样式  可选 1/2
     * @param result 回调
     */
    public static void lunchPC(Application app, int pageType, Result result) {
        lunchPC(app, pageType, 1, result);
    }

    /**
     * 其他
     * @param app application
     * @param pageType 样式  可选 1/2
     * @param screenType 屏幕
     * @param result 回调
     */
    public static void lunchPC(Application app, int pageType, int screenType, Result result) {
        resultholder = result;
        Intent intent = new Intent(app, AarPcActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("screenType", screenType);
        // Required because the activity is started from an application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public interface Result {
         void onPass();

         void onClose();
    }

    public static void doPass() {
        // Must be called at most once per launch, because the holder is cleared straight after.
        resultholder.onPass();
        resultholder = null;
    }

    public static void doClose() {
        resultholder.onClose();
        resultholder = null;

    }

}
