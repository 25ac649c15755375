/*
 * Draws a loading indicator from three arc images stacked at the center, which show() fades in and
 * sets spinning and hide() fades out. Each arc spins in steps: spin rotates it by a random angle
 * and, when the step ends without being cancelled, starts the next step, so the arcs keep turning
 * until their animators are cancelled. The fade-out's end and detaching from the window are where
 * they are cancelled and the view set GONE. The Random is static with a fixed seed, so all
 * instances draw from one shared sequence that repeats on each process start.
 */
package cz.dranetro.app.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.dranetro.app.R;

import java.util.Random;

public class LoadingView extends FrameLayout {

    private static Random random = new Random(7826565492869898702L);
    private ImageView innerArc;
    private ImageView middleArc;
    private ImageView outerArc;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        innerArc = createArc(context, R.drawable.ic_loader_arc_inside);
        middleArc = createArc(context, R.drawable.ic_loader_arc_middle);
        // The arcs start a third of a turn apart, at 0, 120 and 240 degrees.
        middleArc.setRotation(120);
        outerArc = createArc(context, R.drawable.ic_loader_arc_outside);
        outerArc.setRotation(240);
    }

    /**
     * Displays this loader view. if the loader was not already shown.
     *
     * @return false if loader was already shown, true if loader was successfully shown
     */
    public boolean show() {
        // show() does nothing while visible. A running fade-out counts as hidden: the fade-in
        // takes its place, so its end no longer makes the view GONE.
        if (getVisibility() != View.VISIBLE || getAnimation() instanceof FadeOutAnimation) {
            startAnimation(createFadeIn());
            // Each arc has its own step length, 500, 1000 or 1500 ms, so their motions stay out of
            // step.
            spin(innerArc, 500);
            spin(middleArc, 1000);
            spin(outerArc, 1500);
            setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * hides this loader view, if it is displayed.
     *
     * @return false if loader is not shown, true if loader was successfully hidden;
     */
    public boolean hide() {
        // The view stays VISIBLE while fading out and only turns GONE at the end of the fade.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(createFadeOut());
            return true;
        }
        return false;
    }

    private FadeOutAnimation createFadeOut() {
        FadeOutAnimation animation = new FadeOutAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancelling here ends each arc's self-restarting chain, since a cancelled step
                // schedules no next one.
                setVisibility(GONE);
                innerArc.animate().cancel();
                middleArc.animate().cancel();
                outerArc.animate().cancel();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private FadeInAnimation createFadeIn() {
        return new FadeInAnimation();
    }

    private void spin(final ImageView view, final long duration) {
        // The angle is uniform in [0, 360) and negated half the time. For example, 0.25 gives 90
        // degrees, or -90 when the sign flips, turned relative to the current rotation over
        // duration ms.
        float angle = random.nextFloat() * 360.0f;
        if (random.nextBoolean()) {
            angle *= -1;
        }
        // Each step installs a new listener on the view's animator, replacing the previous one.
        view.animate().setListener(new Animator.AnimatorListener() {
            public Animator lastAnimator;

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // a cancelled animation also ends; only keep spinning if it was not cancelled
                if (animator != lastAnimator) {
                    spin(view, duration);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                lastAnimator = animator;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).rotationBy(angle).setDuration(duration).start();
    }

    private ImageView createArc(Context context, int resId) {
        ImageView arc = new ImageView(context);
        arc.setImageResource(resId);
        addView(arc, createArcParams());
        return arc;
    }

    private LayoutParams createArcParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the spins keeps them from restarting while detached, and GONE lets the next
        // show() pass its visibility check.
        setVisibility(GONE);
        innerArc.animate().cancel();
        middleArc.animate().cancel();
        outerArc.animate().cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Its own type lets show() recognise a running fade-out by instanceof.
     */
    private class FadeOutAnimation extends AlphaAnimation {

        public FadeOutAnimation() {
            super(1.0f, 0.0f);
            setDuration(500);
        }
    }

    private class FadeInAnimation extends AlphaAnimation {

        public FadeInAnimation() {
            super(0.0f, 1.0f);
            setDuration(500);
        }
    }
}
