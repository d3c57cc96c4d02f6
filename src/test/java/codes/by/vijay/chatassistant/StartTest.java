/*
 * Checks the splash screen's two permission outcomes. When storage permission is granted, the
 * splash starts the dashboard and finishes. The dashboard then opens on the latest-trends title
 * with five tabs. When it is denied, the splash stays open, shows a toast, and the last permission
 * it requested is still the storage one.
 */
package codes.by.vijay.chatassistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TabHost;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedStoragePermissionOpensDashboardWithTrends() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The permission is granted in the shadow application before the result arrives, so any
        // check of the granted state agrees with the result.
        shadowOf(splash.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.get().onRequestPermissionsResult(29, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The dashboard is built from the intent the splash started, so it sees whatever extras
        // the splash put in.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals(dashboard.getString(R.string.latest_trends), dashboard.getTitle().toString());
        TabHost tabs = (TabHost) dashboard.findViewById(R.id.tabHost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
    }

    @Test
    public void deniedPermissionStaysOnSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(29, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The request made during setup is still the latest one; a denial does not send a
        // different request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(splash.isFinishing());
        assertEquals("We need your permission to full fill the app requirements", ShadowToast.getTextOfLatestToast());
    }
}
