/*
 * Process-wide singleton that plays up and down rotation animations on an arrow ImageView. It
 * loads each animation from resources on first use and reuses it afterwards. An up call starts the
 * rotate animation and keeps its end state through fillAfter. A down call plays rotate_down only
 * if the view still carries an animation, and it clears that animation when it finishes.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zaldarix.app.R;

public class RotateArrowHelper {

    /**
     * One shared instance for the whole process. Its two cached animations are shared by every
     * ImageView passed in.
     */
    private static  RotateArrowHelper instance;
    private Animation rotateAnimation;
    private Animation rotateDownAnimation;
    private Context context;

    private RotateArrowHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept. Contexts passed in later calls are ignored, and
     * that first context is used to load both animations.
     */
    public static RotateArrowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RotateArrowHelper(context);
        }
        return instance;
    }

    public void rotateArrow(final ImageView iv, boolean up) {

        if (up) {
            // Loaded once. Later up calls reuse the same Animation object, only restarting it on
            // the given view.
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
            }
            rotateAnimation.setFillAfter(true);
            iv.startAnimation(rotateAnimation);
        } else {
            // getAnimation is null before any up rotation and again after onAnimationEnd below
            // clears it. So two down calls in a row animate only once.
            if (iv.getAnimation() == null) { //动画状态一样，就不做改变了
                return;
            }

            if (rotateDownAnimation == null) {
                rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
                LinearInterpolator lin = new LinearInterpolator();
                rotateDownAnimation.setInterpolator(lin);
            }

            // The listener is replaced on every down call and captures the iv of that call.
            // Because the animation object is shared, only the latest view passed in is cleared
            // when it ends.
            rotateDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the finished animation makes getAnimation return null again, which
                    // the check above depends on.
                    iv.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateDownAnimation.setFillAfter(true);
            iv.startAnimation(rotateDownAnimation);
        }

    }

}
