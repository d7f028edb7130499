/*
 * LocaleUtils' job: isSameLocale matches locales by language and script, the pseudo-locales only
 * when equal, and by the first locale's region when there is no script.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    static boolean same(String a, String b) {
        return LocaleUtils.isSameLocale(LocaleUtils.parseLocale(a), LocaleUtils.parseLocale(b));
    }

    @Test
    public void isSameLocaleByScript() {
        assertTrue(same("en-US", "en"));
        assertTrue(same("en-US", "en-GB"));
        assertTrue(same("zh-TW", "zh-HK"));
        assertFalse(same("zh-TW", "zh-CN"));
        assertFalse(same("en", "fr"));
        assertFalse(same("en-XA", "en"));
        assertFalse(same("en", "en-XA"));
        assertTrue(same("ar-XB", "ar-XB"));
        // qaa has no script: the first locale's region decides.
        assertTrue(same("qaa", "qaa-GB"));
        assertFalse(same("qaa-US", "qaa-GB"));
    }
}
