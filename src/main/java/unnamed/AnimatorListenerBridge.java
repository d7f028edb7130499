/*
 * Adapts a ViewAnimationListener to the platform's Animator.AnimatorListener: start, end and
 * cancel are forwarded together with the animated view; repeats are not reported.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public final class AnimatorListenerBridge implements Animator.AnimatorListener {
    public final ViewAnimationListener listener;
    public final View view;

    public AnimatorListenerBridge(ViewAnimationListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onAnimationEnd(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        listener.onAnimationCancel(view);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
