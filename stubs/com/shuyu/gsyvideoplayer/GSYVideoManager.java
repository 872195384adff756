// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry): leaving fullscreen
// from the activity.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    /**
     * Closes the fullscreen player shown in this activity and returns true;
     * false when none is shown.
     */
    public static boolean backFromWindowFull(Context context) {
        View full = ((Activity) context).findViewById(R.id.full_id);
        if (full == null) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).backFromFull();
        return true;
    }
}
