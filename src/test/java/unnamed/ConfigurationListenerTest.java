/*
 * ConfigurationListener's job: each kind takes its own value, passes while the host's listeners
 * are null and refuses once a listener is registered (a level other than 80 skips them), and a
 * value of another kind's type fails the cast.
 */
package unnamed;

import static org.junit.Assert.assertThrows;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationListenerTest {
    final ComponentHost host = new ComponentHost();

    void accept(int kind, Object value) {
        new ConfigurationListener(host, kind).accept(value);
    }

    @Test
    public void acceptPerKind() {
        Object[][] calls = {{0, new Configuration()}, {1, 80}, {2, new WindowModeChange(true)}, {3, new PictureModeChange(false)}};
        host.listeners.add(null);
        for (Object[] c : calls) {
            accept((Integer) c[0], c[1]);
        }
        host.listeners.add(new Object());
        for (Object[] c : calls) {
            assertThrows(UnsupportedOperationException.class, () -> accept((Integer) c[0], c[1]));
        }
        accept(1, 20);
        host.listeners.clear();
        assertThrows(ClassCastException.class, () -> accept(2, new PictureModeChange(true)));
        assertThrows(ClassCastException.class, () -> accept(5, new WindowModeChange(true)));
    }
}
