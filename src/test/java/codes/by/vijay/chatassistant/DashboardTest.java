/*
 * Robolectric tests that start DashboardActivity with a chosen remote version, with or without a
 * file in the statuses folder. They check the drawer, the update and rate dialogs, the back-press
 * exit, and the drawer's more-apps, about, feedback, share and rate actions. start feeds
 * TestSupport before restart builds the activity, and each helper that triggers work drains the
 * main looper so posted callbacks run before the assertions. next pops started intents in order.
 */
package codes.by.vijay.chatassistant;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import codes.by.vijay.chatassistant.Activity.DashboardActivity;
import codes.by.vijay.chatassistant.Fragments.AboutUsFragment;
import codes.by.vijay.chatassistant.Helper.AppConstant;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static final String STORE = "details?id=codes.by.vijay.chatassistant";

    /**
     * Seeding must come before restart, because setup runs the activity's startup work at once;
     * the .jpg under AppConstant.FILE_DIRECTORY switches the dashboard to its statuses layout.
     */
    private DashboardActivity start(String version, boolean statuses) throws Exception {
        TestSupport.remoteData("{\"version\": \"" + version + "\"}");
        if (statuses) {
            TestSupport.deviceFile(AppConstant.FILE_DIRECTORY + "/a.jpg", 1);
        }
        return restart();
    }

    private DashboardActivity restart() {
        // setup takes the activity through create, start, resume and visible; the idle afterwards
        // runs anything it posted to the main looper.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drawer(DashboardActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private List<String> drawerItems(DashboardActivity activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        // Collects only the first three visible titles, so the tests pin the top of the menu and
        // ignore later items.
        for (int i = 0; i < menu.size() && titles.size() < 3; i++) {
            if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private View howToUse(DashboardActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imgHowToUse);
    }

    /**
     * Acts on whichever dialog was shown last, so it must directly follow the action that opened
     * that dialog.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Intent next(DashboardActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void statusesFolderOpensRecentStatusAndHowToDialog() throws Exception {
        DashboardActivity activity = start("4.0", true);

        assertEquals(activity.getString(R.string.recent_status), activity.getTitle().toString());
        assertEquals(Arrays.asList(activity.getString(R.string.recent_status), activity.getString(R.string.saved_files),
                activity.getString(R.string.latest_trends)), drawerItems(activity));
        assertEquals(View.VISIBLE, howToUse(activity).getVisibility());
        howToUse(activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The how-to dialog's first content child is expected to be the TextView holding the
        // how_to_use text.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.how_to_use), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutStatusesFolderHowToIsHiddenAndTrendsComeFirst() throws Exception {
        DashboardActivity activity = start("4.0", false);

        assertEquals(activity.getString(R.string.latest_trends), activity.getTitle().toString());
        // INVISIBLE, not GONE, so the header keeps its layout space.
        assertEquals(View.INVISIBLE, howToUse(activity).getVisibility());
        assertEquals(Arrays.asList(activity.getString(R.string.latest_trends), activity.getString(R.string.saved_files),
                "More Apps"), drawerItems(activity));
    }

    @Test
    public void updateDialogFollowsRemoteVersionAndSkipCount() throws Exception {
        DashboardActivity activity = start("4.1", false);
        SharedPreferences prefs = activity.getSharedPreferences(AppConstant.SHAREDPERFERENCE, 0);
        assertTrue(latestDialogMessage().startsWith("We are ready to give a new experience"));
        click(DialogInterface.BUTTON_NEGATIVE);
        // Skipping stores a repeat count of 2; the -1 default makes a missing key fail.
        assertEquals(2, prefs.getInt(AppConstant.REPEATCOUNT, -1));

        int shown = ShadowDialog.getShownDialogs().size();
        // Each of the next two launches stays silent and counts down, 2 to 1 to 0, so no new
        // dialog is shown.
        restart();
        restart();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(0, prefs.getInt(AppConstant.REPEATCOUNT, -1));

        // With the count at 0, the third launch shows the dialog again.
        activity = restart();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(STORE));

        // Once the remote version is 4.0 the dialog no longer appears, so the shown count stays at
        // shown + 1.
        FirebaseDatabase.getInstance().getReference().child("version").setValue("4.0");
        restart();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backShowsRateMeFirstThenNeedsTwoPressesWithinTwoSeconds() throws Exception {
        DashboardActivity activity = start("4.0", false);
        // Counts the analytics log lines already written during start, so only the ones from the
        // back presses are checked.
        int logged = ShadowLog.getLogsForTag("FirebaseAnalytics").size();

        activity.onBackPressed();
        // The first back press shows the rate dialog instead of arming the exit.
        assertTrue(latestDialogMessage().startsWith("If you enjoy using this app"));
        ShadowDialog.getLatestDialog().dismiss();

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the two-second exit window lapse, so the next press only arms
        // it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The three presses so far add three analytics entries, and the first one names the back
        // action.
        assertEquals(logged + 3, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(logged).msg.contains("Go Back from DashboardActivity"));

        // A press within two seconds of the previous one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsLaunchesInstalledAppElsePlayLink() throws Exception {
        DashboardActivity activity = start("4.0", false);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName bmi = new ComponentName(AppConstant.BMICALCULATOR_PACKAGE_NAME, "Main");
        // Registering a launchable activity for BMICALCULATOR_PACKAGE_NAME makes that package
        // count as installed, so its launch intent resolves.
        packages.addActivityIfNotPresent(bmi);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(bmi, launcher);

        drawer(activity, R.id.nav_more_apps);
        assertEquals(activity.getString(R.string.more_apps), activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_more_apps);
        assertEquals(3, list.getChildCount());
        assertEquals("Antakshari", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("BMI Calculator", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Tiny Word Puzzle", ((TextView) list.getChildAt(2)).getText().toString());

        // The third row's package is not registered, so clicking it opens its Google Play link
        // instead.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent play = next(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(AppConstant.TINYWORDPUZZLEGAME_GOOGLEPLAY_LINK, play.getDataString());

        // The second row's package is registered, so the click starts that activity directly.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(bmi, next(activity).getComponent());
    }

    @Test
    public void aboutUsShowsTheAboutText() throws Exception {
        DashboardActivity activity = start("4.0", false);
        drawer(activity, R.id.nav_about);

        assertEquals(activity.getString(R.string.about_us), activity.getTitle().toString());
        AboutUsFragment fragment = (AboutUsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_dashboard);
        assertEquals(activity.getString(R.string.about_us_text), ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void feedbackShareAndRate() throws Exception {
        DashboardActivity activity = start("4.0", false);

        drawer(activity, R.id.nav_feedback);
        Intent mail = next(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        drawer(activity, R.id.nav_share);
        // Share goes through a chooser, so the SEND intent sits in the chooser's EXTRA_INTENT.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        drawer(activity, R.id.nav_send);
        // The rate entry reuses the back-press rate dialog, and its positive button opens the
        // store page.
        assertTrue(latestDialogMessage().startsWith("If you enjoy using this app"));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent rate = next(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(STORE));
    }
}
