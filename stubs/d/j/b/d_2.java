// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer.GSYVideoManager, here
// under its obfuscated name d.j.b.d_2; not served by any registry): leaving fullscreen from the
// activity.
package d.j.b;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class d_2 {

    /**
     * backFromWindowFull: closes the fullscreen player shown in this activity and returns true;
     * false when none is shown.
     */
    public static boolean d(Context context) {
        View full = ((Activity) context).findViewById(R.id.full_id);
        if (full == null) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).backFromFull();
        return true;
    }
}
