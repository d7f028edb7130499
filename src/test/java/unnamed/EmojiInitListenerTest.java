/*
 * EmojiInitListener's job: once initialized, it posts the deferred emoji load to the main looper
 * as an asynchronous message 500 ms on and removes itself from its registry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.emoji2.text.EmojiCompatInitializer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiInitListenerTest {
    @Test
    public void onInitializedPostsLoadTask() {
        List<LifecycleCallbacks> removed = new ArrayList<>();
        EmojiInitListener listener = new EmojiInitListener(new EmojiCompatInitializer(), removed::add);
        listener.onInitialized(null);
        Message posted = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        assertTrue(posted.getCallback() instanceof LoadTask);
        assertTrue(posted.isAsynchronous());
        assertEquals(SystemClock.uptimeMillis() + 500, posted.getWhen());
        assertEquals(List.of(listener), removed);
    }
}
