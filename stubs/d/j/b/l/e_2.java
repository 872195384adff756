// Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer.player.PlayerFactory,
// here under its obfuscated name d.j.b.l.e_2; not served by any registry): which player kernel
// the video players create.
package d.j.b.l;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class e_2 {

    private static Class<? extends Exo2PlayerManager> managerClass = Exo2PlayerManager.class;

    /**
     * setPlayManager
     */
    public static void a(Class<? extends Exo2PlayerManager> playManager) {
        managerClass = playManager;
    }

    /**
     * getPlayManager: a new kernel of the chosen class.
     */
    public static Exo2PlayerManager b() {
        try {
            return managerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
