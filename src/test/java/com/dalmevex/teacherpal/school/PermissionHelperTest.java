/*
 * PermissionHelper's jobs: isPermissionRequested reads the app's own manifest, and
 * areAllPermissionsGranted is false once any permission in the list is not granted.
 */
package com.dalmevex.teacherpal.school;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks PermissionHelper's two static queries against Robolectric's application.
 * isPermissionRequested answers from the app's own manifest. areAllPermissionsGranted answers from
 * the permissions granted through the shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void isPermissionRequestedOnlyForTheManifestsPermissions() {
        assertTrue(PermissionHelper.isPermissionRequested(app, INTERNET));
        assertFalse(PermissionHelper.isPermissionRequested(app, CAMERA));
    }

    @Test
    public void areAllPermissionsGrantedFailsAtTheFirstNotGranted() {
        // Only INTERNET is granted, so adding CAMERA to the list makes the whole check false.
        shadowOf(app).grantPermissions(INTERNET);
        assertTrue(PermissionHelper.areAllPermissionsGranted(app, new String[] {INTERNET}));
        assertFalse(PermissionHelper.areAllPermissionsGranted(app, new String[] {INTERNET, CAMERA}));
        // An empty list has no permission that could fail, so it gives true.
        assertTrue(PermissionHelper.areAllPermissionsGranted(app, new String[0]));
    }
}
