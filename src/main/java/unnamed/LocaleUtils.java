/*
 * Compares locales leniently. Equal locales match, different languages never match, and the two
 * pseudo-locales match only on full equality. Otherwise the first locale's script decides, with
 * its region used when no script is found.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleUtils {

    public static final Locale[] PSEUDO_LOCALES = new Locale[] {
        new Locale("en", "XA"),
        new Locale("ar", "XB")
    };
    public static Locale parseLocale(String lang) {
        return Locale.forLanguageTag(lang);
    }

    public static boolean isSameLocale(Locale locale, Locale other) {
        if (locale.equals(other)) {
            return true;
        }

        if (!locale.getLanguage().equals(other.getLanguage())) {
            return false;
        }

        // Full equality was already checked, so a pseudo-locale that only shares a language with
        // the other locale does not match.
        for (Locale pl : PSEUDO_LOCALES) {
            if (pl.equals(locale)) {
                return false;
            }
        }
        for (Locale pl : PSEUDO_LOCALES) {
            if (pl.equals(other)) {
                return false;
            }
        }

        // An empty script from this lookup sends the comparison to the region branch.
        String script = LocaleScripts.scriptOf(LocaleScripts.expand(LocaleScripts.wrap(locale)));

        if (script.isEmpty()) {
            //in the absence of script subtag the match is based on matching region subtag
            String region = locale.getCountry();
            // When no script is found, a first locale without a region matches any region of the
            // same language; otherwise the regions must be equal, so en-US against en-GB fails.
            return region.isEmpty() || region.equals(other.getCountry());
        }

        String otherScript = LocaleScripts.scriptOf(LocaleScripts.expand(LocaleScripts.wrap(other)));
        return script.equals(otherScript);
    }
}
