/*
 * Script lookup for locales on the platform's ICU: wrap a Locale as a ULocale, expand it with its
 * likely subtags (en becomes en-Latn-US), and read its script, empty when none is known.
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.Locale;

public final class LocaleScripts {
    private LocaleScripts() {
    }

    public static ULocale wrap(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static ULocale expand(ULocale locale) {
        return ULocale.addLikelySubtags(locale);
    }

    public static String scriptOf(ULocale locale) {
        return locale.getScript();
    }
}
