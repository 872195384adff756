/*
 * Cycles a TextSwitcher through a list of strings on a timer, sliding each new line up from below
 * while the old one fades out upward. startFromFirst shows the first string, builds the animations
 * from the switcher's height and calls start, which posts scrollRunnable. Each run advances the
 * index with wrap-around and reposts itself until stop removes it. The Handler is bound to the
 * thread that creates the rotator, so the switcher updates run on that thread.
 */
package ui.marquee;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import java.util.List;

public class TextRotator {

    public static final int ANIMATION_DURATION = 1000;

    public TextSwitcher switcher;

    public List<String> texts;

    /**
     * Delay in milliseconds before the first switch and between switches. The runnable reads it on
     * every repost, so setInterval takes effect at the next post.
     */
    public int interval = 2_000;

    public Handler handler = new Handler();

    public Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            TextRotator.this.showNext();
            // Later switches wait the same interval: with the default 2000, a switch comes every
            // 2000 ms.
            TextRotator.this.handler.postDelayed(TextRotator.this.scrollRunnable, TextRotator.this.interval);
        }

    };

    /**
     * Position of the string now shown. Only startFromFirst resets it; setTexts does not.
     */
    public int index;

    public AnimationSet inAnimation;
    public AnimationSet outAnimation;


    public TextRotator(TextSwitcher switcher, List<String> texts) {
        this.switcher = switcher;
        this.texts = texts;
    }

    // 动画开始时预加载动画效果
    private void buildAnimations() {
        // Before layout the height is 0, so measure(0, 0), an unspecified spec, gives the
        // switcher's wrap-content height instead.
        int height = this.switcher.getHeight();
        if (height <= 0) {
            this.switcher.measure(0, 0);
            height = this.switcher.getMeasuredHeight();
        }

        this.inAnimation = new AnimationSet(true);
        this.outAnimation = new AnimationSet(true);
        AlphaAnimation inAlpha = new AlphaAnimation(0.0F, 1.0F);
        // Absolute pixels: new text rises from one height below, old text leaves one
        // height above, so lines scroll upward.
        TranslateAnimation inTrans = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                height,
                Animation.ABSOLUTE,
                0.0F
        );
        this.inAnimation.addAnimation(inAlpha);
        this.inAnimation.addAnimation(inTrans);
        this.inAnimation.setDuration(ANIMATION_DURATION);

        AlphaAnimation outAlpha = new AlphaAnimation(1.0F, 0.0F);
        TranslateAnimation outTrans = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                -height
        );
        this.outAnimation.addAnimation(outAlpha);
        this.outAnimation.addAnimation(outTrans);
        this.outAnimation.setDuration(ANIMATION_DURATION);
    }

    private void showNext() {
            // Increments first and then wraps: with 3 texts, index 2 becomes 3 % 3 = 0. An empty
            // list divides by zero and throws ArithmeticException.
            this.index = (++this.index % this.texts.size());
            this.switcher.setText(this.texts.get(this.index));
    }

    public TextRotator setTexts(List<String> texts) {
        this.texts = texts;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public void start() {
        // Removing any pending post first stops repeated start calls from running two loops, which
        // would switch twice as often.
        this.stop();
        this.handler.postDelayed(this.scrollRunnable, this.interval);
    }

    public void stop() {
        this.handler.removeCallbacks(this.scrollRunnable);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    // 开始自动轮播
    public void startFromFirst(){
        this.index = 0;

        if (this.texts == null) {
            return;
        }


        if (this.switcher == null) {
            return;
        }
        // The list must hold at least one string, because get(0) throws on an empty list.
        this.switcher.setText(this.texts.get(0));

        this.buildAnimations();
        this.switcher.setInAnimation(this.inAnimation);
        this.switcher.setOutAnimation(this.outAnimation);

        this.start();
    }


}
