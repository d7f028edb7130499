/*
 * The start's jobs on MainActivity: launch (edge-to-edge with a transparent, contrast-enforced
 * navigation bar, background and bar icons by night mode,
 * soft input mode 16, the content padded by the system-bar, cutout and ime insets, which it
 * consumes), a configuration change recolouring, and Ipc.postMessage reaching a plug-in.
 */
package com.dalmevex.teacherpal.school;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsets.Type;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.EdgeColors;

/**
 * Checks how MainActivity looks, and how it handles insets, after AppSession launches it under
 * Robolectric, with night mode chosen by resource qualifiers. look() gathers the four values of
 * the window's appearance into one list, so each test compares all of them at once. The
 * configuration test changes the qualifiers and then calls configurationChange on the same
 * controller. For its last part it sets Build.VERSION.SDK_INT to 28 through reflection and puts
 * the real value back in a finally block, so later tests see the real level. The last test posts
 * through the session's Ipc, as the plug-ins are reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The light-bar bits for both status and navigation bars; night mode leaves both clear, so the
     * masked value is 0.
     */
    private static final int LIGHT_BARS = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;
    /**
     * The content background expected in night mode.
     */
    private static final int NIGHT_BACKGROUND = Color.rgb(28, 38, 51);

    /** The content view's background colour, the light-bar bits, the navigation bar colour and its contrast enforcement. */
    private static List<Object> look(MainActivity activity) {
        View content = activity.findViewById(android.R.id.content);
        return List.of(((ColorDrawable) content.getBackground()).getColor(),
                activity.getWindow().getInsetsController().getSystemBarsAppearance() & LIGHT_BARS,
                activity.getWindow().getNavigationBarColor(),
                activity.getWindow().isNavigationBarContrastEnforced());
    }

    @Test
    public void launchWithNightOffIsWhiteWithLightBarsAndConsumesTheSystemInsets() {
        MainActivity activity = new AppSession().activity;
        // Even with night off, the navigation bar is transparent and its contrast is enforced.
        assertEquals(List.of(Color.WHITE, LIGHT_BARS, Color.TRANSPARENT, true), look(activity));
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, attributes.softInputMode);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                attributes.layoutInDisplayCutoutMode);

        View content = activity.findViewById(android.R.id.content);
        // Status, navigation, cutout and keyboard insets come with a system-gesture inset, which
        // must pass through untouched.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(Type.statusBars(), Insets.of(0, 60, 0, 0))
                .setInsets(Type.navigationBars(), Insets.of(0, 0, 0, 90))
                .setInsets(Type.displayCutout(), Insets.of(30, 0, 0, 0))
                .setInsets(Type.ime(), Insets.of(0, 0, 0, 400))
                .setInsets(Type.systemGestures(), Insets.of(5, 0, 5, 0))
                .build();
        WindowInsets left = content.dispatchApplyWindowInsets(insets);
        // Left 30 comes from the cutout and top 60 from the status bar. The bottom is 400, the
        // keyboard inset, not the 90 of the navigation bar and not their sum, 490.
        assertEquals(List.of(30, 60, 0, 400), List.of(content.getPaddingLeft(),
                content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom()));
        // The types used as padding are consumed, while the gesture inset reaches the children
        // unchanged.
        assertEquals(Insets.NONE, left.getInsets(Type.systemBars() | Type.displayCutout() | Type.ime()));
        assertEquals(Insets.of(5, 0, 5, 0), left.getInsets(Type.systemGestures()));
    }

    @Test
    @Config(qualifiers = "night")
    public void launchWithNightOnIsDarkWithDarkBars() {
        assertEquals(List.of(NIGHT_BACKGROUND, 0, Color.TRANSPARENT, true), look(new AppSession().activity));
    }

    @Test
    public void configurationChangeRecolours() {
        AppSession session = new AppSession();
        // "+night" changes only the night qualifier, and the activity recolours on the
        // configuration change without being rebuilt.
        RuntimeEnvironment.setQualifiers("+night");
        session.controller.configurationChange();
        assertEquals(List.of(NIGHT_BACKGROUND, 0, Color.TRANSPARENT, true), look(session.activity));
        RuntimeEnvironment.setQualifiers("+notnight");
        session.controller.configurationChange();
        assertEquals(List.of(Color.WHITE, LIGHT_BARS, Color.TRANSPARENT, true), look(session.activity));
        // SDK 26 to 28 keep a scrim on the navigation bar, which follows the mode too
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            session = new AppSession();
            RuntimeEnvironment.setQualifiers("+night");
            session.controller.configurationChange();
            // At SDK 28 the night scrim sits on the navigation bar in place of a transparent
            // colour.
            assertEquals(EdgeColors.darkScrim, session.activity.getWindow().getNavigationBarColor());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void postMessageReachesAPlugInButANullMessageDoesNot() throws Exception {
        AppSession session = new AppSession();
        assertEquals("{\"version\":1,\"state\":\"disabled\"}",
                session.post("{\"cmd\":\"plugin:fileexport|exportStartupStatus\",\"payload\":{}}"));
        // A null message sends no reply at all, so awaitReply gives null once its 300 ms are up.
        session.ipc.postMessage(null);
        assertNull(AppSession.awaitReply(300));
    }
}
