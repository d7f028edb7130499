/*
 * Reacts to the initialization callback by scheduling a LoadTask on the main thread after 500 ms,
 * then removes itself from the observer registry so it is not called again.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitListener implements LifecycleCallbacks {

    public final ObserverRegistry dispatcher;

    public EmojiInitListener(EmojiCompatInitializer compatInitializer, ObserverRegistry dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onInitialized(LifecycleSource source) {
        // From API level 28 the handler comes from Handlers.createAsync; earlier levels use a
        // plain Handler on the main looper.
        Handler handler = Build.VERSION.SDK_INT >= 28 ? Handlers.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());

        handler.postDelayed(new LoadTask(), 500L);
        this.dispatcher.removeObserver(this);
    }
}
