/*
 * Forwards animation calls to a view's property animator while holding the view only through a
 * weak reference. Every method fetches the view first and does nothing once the view has been
 * collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimator {
    public final WeakReference<View> viewRef;

    public ViewAnimator(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public final void setAlpha(float alpha) {
        View view = viewRef.get();
        if (view != null) view.animate().alpha(alpha);
    }

    public final void cancel() {
        View view = viewRef.get();
        if (view != null) view.animate().cancel();
    }

    public final void setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) view.animate().setDuration(duration);
    }
    public final void setTranslationY(float translationY) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(translationY);
        }
    }

    public final void setListener(ViewAnimationListener listener) {
        View view = viewRef.get();
        if (view != null) {
            if (listener == null) {
                view.animate().setListener(null);
            } else {
                // A non-null listener is wrapped in a bridge that also receives the view; null
                // clears any listener set earlier.
                view.animate().setListener(new AnimatorListenerBridge(listener, view));
            }
        }

    }
}
