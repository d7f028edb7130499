/*
 * Tauri activity that turns on edge-to-edge drawing before super.onCreate, using helpers picked by
 * SDK level. It keeps the content view's background and the system bar icon style in step with the
 * night mode, and reapplies both on every configuration change. An insets listener on the content
 * view pads it by the system insets and consumes them, so nested views do not pad for them again.
 */
package com.dalmevex.teacherpal.school;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.BinderApi;
import unnamed.BinderApi29;
import unnamed.BinderBase;
import unnamed.EdgeColors;
import unnamed.EdgeToEdgeApi26;
import unnamed.EdgeToEdgeApi28;
import unnamed.EdgeToEdgeApi29;
import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeBase;
import unnamed.Insets;
import unnamed.InsetsCompat;
import unnamed.InsetsListenerFactory;
import unnamed.ParameterBinder;
import unnamed.SystemBarStyle;
import unnamed.SystemBarStyleSpec;
import unnamed.ViewInsets;
import unnamed.ViewStateCompat;
import unnamed.WindowStyler;
import unnamed.WindowStylerApi26;
import unnamed.WindowStylerApi30;
import unnamed.WindowStylerBase;

public final class MainActivity extends TauriActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        newConfig.getClass();
        super.onConfigurationChanged(newConfig);
        View rootView = this.findViewById(android.R.id.content);
        rootView.getClass();
        updateSystemBars(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar style is transparent in both modes, while the navigation bar style uses
        // the EdgeColors scrims; both share the default spec.
        SystemBarStyle statusBarStyle = new SystemBarStyle(Color.TRANSPARENT, Color.TRANSPARENT, SystemBarStyleSpec.DEFAULT);
        SystemBarStyle navigationBarStyle = new SystemBarStyle(EdgeColors.lightScrim, EdgeColors.darkScrim, SystemBarStyleSpec.DEFAULT);
        View decorView = this.getWindow().getDecorView();
        decorView.getClass();
        // Both flags come from resolving the same spec against the decor view's resources.
        boolean statusBarDark = SystemBarStyleSpec.DEFAULT.resolve(decorView.getResources());
        boolean navigationBarDark = SystemBarStyleSpec.DEFAULT.resolve(decorView.getResources());
        // Helpers are checked newest SDK first, so each device gets the highest variant it
        // supports.
        EdgeToEdgeBase edgeToEdge;
        if (Build.VERSION.SDK_INT >= 30) {
            edgeToEdge = new EdgeToEdgeApi30();
        } else if (Build.VERSION.SDK_INT >= 29) {
            edgeToEdge = new EdgeToEdgeApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            edgeToEdge = new EdgeToEdgeApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            edgeToEdge = new EdgeToEdgeApi26();
        } else {
            edgeToEdge = new EdgeToEdgeBase();
        }
        Window window = this.getWindow();
        window.getClass();
        // Window styling runs before super.onCreate, so it is in place before the Tauri activity
        // builds its content.
        edgeToEdge.enable(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark);
        window = this.getWindow();
        window.getClass();
        edgeToEdge.configureWindow(window);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        View rootView = this.findViewById(android.R.id.content);
        // The listener is attached after super.onCreate, once the content view exists;
        // updateSystemBars then requests insets so the listener runs.
        InsetsListenerFactory insetsListener = new InsetsListenerFactory(11);
        ViewInsets.setWindowInsetsListener(rootView, insetsListener);
        rootView.getClass();
        this.updateSystemBars(rootView);
    }

    private void updateSystemBars(View view) {
        // The masked uiMode bits must equal UI_MODE_NIGHT_YES to pick the dark background
        // rgb(28, 38, 51); any other value gives white.
        boolean darkThemeActive = (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        view.setBackgroundColor(darkThemeActive ? Color.rgb(28, 38, 51) : Color.WHITE);
        Window window = this.getWindow();
        WindowStyler styler;
        if (Build.VERSION.SDK_INT >= 30) {
            styler = new WindowStylerApi30(window);
        } else if (Build.VERSION.SDK_INT >= 26) {
            styler = new WindowStylerApi26(window);
        } else {
            styler = new WindowStylerBase(window);
        }
        // Light-bar appearance, meaning dark icons, is set for both bars exactly when the dark
        // theme is off.
        boolean lightBars = !darkThemeActive;
        styler.setLightStatusBars(lightBars);
        styler.setLightNavigationBars(lightBars);
        // Below SDK 29 the navigation bar keeps the scrim for the mode it was launched in; it
        // takes the scrim for the new mode with its icons.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 29) {
            window.setNavigationBarColor(darkThemeActive ? EdgeColors.darkScrim : EdgeColors.lightScrim);
        }
        // Requesting insets again makes the listener re-pad the view after a theme change.
        ViewStateCompat.requestApplyInsets(view);
    }

    public static InsetsCompat onApplyInsets(View view, InsetsCompat insets) {
        return applyWindowInsets(143, view, insets);
    }

    /**
     * Pads the view by the given inset types and consumes those insets.
     *
     * @param types  inset types to apply
     * @param view   View
     * @param insets WindowInsets
     */
    private static InsetsCompat applyWindowInsets(int types, View view, InsetsCompat insets) {
        view.getClass();
        insets.getClass();
        // The view is padded by the combined insets of the given types. The returned insets have
        // those types set to NONE, so views below do not pad for them a second time.
        Insets padding = insets.compat.getInsets(types);
        padding.getClass();
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        BinderBase builder;
        // The builder variant is chosen by SDK level: 30 and up, then 29, then everything older.
        if (Build.VERSION.SDK_INT >= 30) {
            builder = new ParameterBinder(insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            builder = new BinderApi29(insets);
        } else {
            builder = new BinderApi(insets);
        }
        builder.bind(types, Insets.NONE);
        builder.setDisplayCutout(null);
        return builder.build();
    }
}
