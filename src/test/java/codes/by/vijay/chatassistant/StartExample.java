/*
 * Walks through a start the way the launcher would: launches the splash activity, grants every
 * permission it asked for, and reports a granted result. It then builds whatever activity the
 * splash started and prints that screen's title, its visible drawer items and the non-empty texts
 * in its content area to standard output. Nothing is asserted, so a start that breaks shows up
 * only as an exception.
 */
package codes.by.vijay.chatassistant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as the README's start command runs it: launches the launcher
 * activity, grants what the user grants, follows the activity it starts and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // The results array has the same length as the requested array, with each entry
        // PERMISSION_GRANTED, because the two arrays pair up index by index.
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(29, asked, granted);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is looked up from the started intent, so the example follows whichever screen
        // the splash chose instead of naming one.
        Class<?> started = Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(started.asSubclass(Activity.class), next).setup().get();

        System.out.println("== " + started.getSimpleName() + ": " + screen.getTitle());
        // Assumes the started screen has a navigation drawer with id nav_view; hidden menu items
        // are left out of the output.
        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            if (drawer.getItem(i).isVisible()) {
                System.out.println("drawer: " + drawer.getItem(i).getTitle());
            }
        }
        print(screen.findViewById(R.id.content_dashboard));
    }

    /**
     * Prints depth first; a view that is not VISIBLE is skipped along with its whole subtree, and
     * empty TextViews print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
