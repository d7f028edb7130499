/*
 * ViewAnimator's job: it forwards duration, listener, alpha, translation and cancel to a live
 * view's animator, and does nothing once the view is gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimatorTest implements ViewAnimationListener {
    final View view = new View(RuntimeEnvironment.getApplication());
    final ViewAnimator animator = new ViewAnimator(view);
    final List<String> events = new ArrayList<>();

    @Override
    public void onAnimationStart(View v) {
        events.add(v == view ? "start" : "?");
    }

    @Override
    public void onAnimationEnd(View v) {
        events.add(v == view ? "end" : "?");
    }

    @Override
    public void onAnimationCancel(View v) {
        events.add(v == view ? "cancel" : "?");
    }

    /**
     * This starts the view's animator and advances the main looper 300 ms, which is at least the
     * duration either test leaves set, so the animation finishes.
     */
    void run() {
        view.animate().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void forwardsToLiveView() {
        animator.setDuration(100);
        animator.setListener(this);
        animator.setAlpha(0.5f);
        animator.setTranslationY(10f);
        run();
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(10f, view.getTranslationY(), 0f);
        assertEquals(100, view.animate().getDuration());
        animator.setAlpha(1f);
        view.animate().start();
        animator.cancel();
        // The first run gives start and end. Cancelling the second animation gives cancel followed
        // by end, as Animator's cancel does.
        assertEquals(List.of("start", "end", "start", "cancel", "end"), events);
        animator.setListener(null);
        animator.setAlpha(0f);
        run();
        // With the listener set to null, the third run adds no events.
        assertEquals(5, events.size());
    }

    @Test
    public void doesNothingOnceViewIsGone() {
        // Clearing viewRef makes the animator see the view as gone while the test still holds it.
        animator.viewRef.clear();
        animator.setDuration(100);
        animator.setAlpha(0.5f);
        animator.setTranslationY(10f);
        animator.setListener(this);
        run();
        animator.cancel();
        assertEquals(1f, view.getAlpha(), 0f);
        // The duration of 300 shows that setDuration(100) never reached the view's animator.
        assertEquals(300, view.animate().getDuration());
        assertTrue(events.isEmpty());
    }
}
