// Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry): which player kernel
// the video players create.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {

    private static Class<? extends Exo2PlayerManager> managerClass = Exo2PlayerManager.class;

    public static void setPlayManager(Class<? extends Exo2PlayerManager> playManager) {
        managerClass = playManager;
    }

    /**
     * A new kernel of the chosen class.
     */
    public static Exo2PlayerManager getPlayManager() {
        try {
            return managerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
