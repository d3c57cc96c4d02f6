/*
 * Hosts the main screen: a drawer menu whose choices swap fragments in the content area, an update
 * prompt driven by a Firebase realtime value, and a custom back-press policy. onCreate builds the
 * menu according to whether a statuses folder exists on external storage and opens the matching
 * first screen. It then attaches a version listener, which onDestroy removes. The update prompt's
 * skip counter and the one-time rate-me flag are stored in SharedPreferences, so both survive
 * restarts. The double-back exit flag lives only in memory and resets after two seconds.
 */
package codes.by.vijay.chatassistant.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Fragments.AboutUsFragment;
import codes.by.vijay.chatassistant.Fragments.MoreAppsFragment;
import codes.by.vijay.chatassistant.Fragments.RecentFilesFragment;
import codes.by.vijay.chatassistant.Fragments.SavedFilesFragment;
import codes.by.vijay.chatassistant.Fragments.TrendingBaseFragment;
import codes.by.vijay.chatassistant.Helper.AppConstant;
import codes.by.vijay.chatassistant.Helper.More;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = DashboardActivity.class.getSimpleName();
    /**
     * Helper built with this activity; the feedback, share and rate drawer items, the Update
     * button and the first back press call into it.
     */
    More more;
    /**
     * True only during the two seconds after a back press that showed the exit toast; a second
     * press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private DatabaseReference mdatabase;
    /**
     * Kept so onDestroy can detach the same listener that checkAppVersionWithFirebase registered.
     */
    private ValueEventListener versionListener;
    /**
     * In-memory copy of the persisted skip counter: how many more newer-version notifications are
     * ignored before the update dialog shows again; 0 means show it.
     */
    int dialogRepeatCount;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Points at the "version" child, whose value holds the released version string compared in
        // checkAppVersionWithFirebase.
        mdatabase = FirebaseDatabase.getInstance().getReference()
                .child("version");
        sharedPreferences = getSharedPreferences(AppConstant.SHAREDPERFERENCE, MODE_PRIVATE);
        // Read before the version listener is attached below, so the first callback sees the
        // stored count; defaults to 0, which shows the dialog on the first newer version.
        dialogRepeatCount = sharedPreferences.getInt(AppConstant.REPEATCOUNT, 0);

        more = new More(this);
        String firebase_token = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token was returned, never the token value itself.
        Log.d(TAG, "Firebase token available " + (firebase_token != null));

        // Creates the app's folder on external storage if it is absent; the result of mkdirs is
        // not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "ChatAssistant");
        if (!folder.exists())
            folder.mkdirs();

        // Registers a persistent listener, whose callback can run at any time until onDestroy
        // removes it.
        checkAppVersionWithFirebase();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer's open and closed
        // state; syncState applies the current state once.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        ImageView imgHowToUse = header.findViewById(R.id.imgHowToUse);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();

        // Set up the menu based on whether the WhatsApp statuses folder exists
        File wpFolderForCheckingHasStatusesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
        boolean fileTypeIsWhatsapp = false;
        if (wpFolderForCheckingHasStatusesFolder.isDirectory()) {
            fileTypeIsWhatsapp = true;
        } else {
            fileTypeIsWhatsapp = false;
        }

        // Ids 1, 2 and 3 are the ids onNavigationItemSelected tests. The third argument is the
        // sort order, so with the folder present the drawer lists recent, saved, then trends, and
        // the recent screen opens first.
        if (fileTypeIsWhatsapp) {
            menu.add(0, 1, 101, getString(R.string.recent_status))
                    .setIcon(R.drawable.img_recent);
            menu.add(0, 2, 102, getString(R.string.saved_files))
                    .setIcon(R.drawable.ic_download);
            menu.add(0, 3, 103, getString(R.string.latest_trends))
                    .setIcon(R.drawable.ic_menu_quote);
            openRecentFilesScreen();
        } else {
            // Without the folder, the recent item is still added but hidden, and the header's
            // how-to-use icon is hidden. Saved and trends swap order values (103 and 102) so
            // trends is listed first, and it opens as the start screen.
            menu.add(0, 1, 101, getString(R.string.recent_status))
                    .setIcon(R.drawable.img_recent).setVisible(false);
            imgHowToUse.setVisibility(View.INVISIBLE);
            menu.add(0, 2, 103, getString(R.string.saved_files))
                    .setIcon(R.drawable.ic_download);
            menu.add(0, 3, 102, getString(R.string.latest_trends))
                    .setIcon(R.drawable.ic_menu_quote);
            openTrendsScreen();
        }
        imgHowToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * This will make screen view to open
     */
    private void openTrendsScreen() {
        TrendingBaseFragment fragment = new TrendingBaseFragment();
        setTitle(getString(R.string.latest_trends));

        // Clearing the back stack inclusively, and not adding this replace to it, leaves no
        // fragment to pop, so super.onBackPressed in onBackPressed finishes the activity instead
        // of returning to an earlier screen.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.content_dashboard, fragment);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.commit();
    }

    /**
     * This will make screen for Whatsapp recent status
     */
    private void openRecentFilesScreen() {
        RecentFilesFragment fragment = new RecentFilesFragment();
        setTitle(getString(R.string.recent_status));

        // Same replace-and-clear sequence as openTrendsScreen, used as the start screen when the
        // statuses folder exists.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.content_dashboard, fragment);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items from the dashboard menu resource get no handling here; the superclass decides.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Ids 1 to 3 are the numeric ids given to the items added in onCreate; the other ids come
        // from the menu resource. Every fragment branch repeats the
        // replace-after-clearing-back-stack sequence of openTrendsScreen.
        if (id == 1) {
            RecentFilesFragment fragment = new RecentFilesFragment();
            setTitle(getString(R.string.recent_status));

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.replace(R.id.content_dashboard, fragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.commit();

        } else if (id == 2) {

            SavedFilesFragment fragment = new SavedFilesFragment();
            setTitle(getString(R.string.saved_files));
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.replace(R.id.content_dashboard, fragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.commit();

        } else if (id == 3) {

            TrendingBaseFragment fragment = new TrendingBaseFragment();
            setTitle(getString(R.string.latest_trends));
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.replace(R.id.content_dashboard, fragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.commit();

        } else if (id == R.id.nav_more_apps) {

            MoreAppsFragment fragment = new MoreAppsFragment();
            setTitle(getString(R.string.more_apps));
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.replace(R.id.content_dashboard, fragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.commit();

        } else if (id == R.id.nav_feedback) {

            // The feedback, share and rate entries call the More helper and leave the displayed
            // fragment unchanged.
            more.Feedback();

        } else if (id == R.id.nav_about) {

            AboutUsFragment fragment = new AboutUsFragment();
            setTitle(getString(R.string.about_us));
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.replace(R.id.content_dashboard, fragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.commit();

        } else if (id == R.id.nav_share) {

            more.PromoteThisApp();

        } else if (id == R.id.nav_send) {

            more.openRateMeDialog();

        }

        // Runs after every item, including those that do not change the fragment.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * This will open the Dialog Box where the User can see
     * the Info About the How WhatsApp works
     */
    public void openDialog() {
        // A new dialog is built on each tap of the header icon, with its title bar removed before
        // the layout is set.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_how_to_work);
        dialog.show();
    }

    /**
     * This will Check the App version
     * against the released version stored in Firebase
     */
    private void checkAppVersionWithFirebase() {
        // addValueEventListener fires once with the current value and again on every later change,
        // so autoUpdateDialog may run several times while this activity lives.
        versionListener = mdatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Values compare as decimal numbers: a stored "4.1" parses to 4.1, which is
                // greater than 4.0 and starts the update flow; "4.0" or lower does nothing.
                String appCurrentlyReleasedVersion = dataSnapshot.getValue().toString();
                String yourApplicationversion = "4.0";
                double ds = Double.parseDouble(appCurrentlyReleasedVersion);
                double dm = Double.parseDouble(yourApplicationversion);
                if (ds > dm)
                    autoUpdateDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Read failures are only logged; no dialog is shown.
                Log.d(TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * This Dialog open check dialog count and open accordingly
     */
    private void autoUpdateDialog() {
        // Example: after Skip the count is 2. The next newer-version notification lowers it to 1
        // and saves it, the next lowers it to 0, and the one after that shows the dialog. Saving
        // on each decrement carries the countdown across app restarts.
        if (dialogRepeatCount == 0) {
            openUpdateDialog();
        } else {
            dialogRepeatCount--;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(AppConstant.REPEATCOUNT, dialogRepeatCount);
            editor.apply();
        }
    }

    /**
     * This will update Dialog box open
     */
    private void openUpdateDialog() {
        // Update stores 0, so the prompt keeps appearing on later checks. Skip stores 2 and also
        // sets dialogRepeatCount, so the listener that is already attached counts down from 2 at
        // once.
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage("We are ready to give a new experience to you with a Latest Version, So Please Update")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt(AppConstant.REPEATCOUNT, 0);
                        editor.apply();
                        dialog.dismiss();
                        more.FindThisAppInGooglePlayStore();
                    }
                }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(AppConstant.REPEATCOUNT, 2);
                editor.apply();
                dialogRepeatCount = 2;
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the first back press after install (the flag
        // defaults to true) shows the rate dialog instead of exiting, and later presses need two
        // taps within 2000 ms to leave.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            boolean resultRateMeDialog = sharedPreferences.getBoolean(AppConstant.IS_FIRST_RATEME_DIALOG_OPEN, true);
            if (resultRateMeDialog) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(AppConstant.IS_FIRST_RATEME_DIALOG_OPEN, false);
                editor.apply();
                more.openRateMeDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    // Returning here skips the analytics event below, so the exiting press is not
                    // logged.
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms; a press after that shows the toast again instead
                // of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
            // Logged for the rate-dialog press and for the first tap of a double-back, but not
            // when the press only closed the drawer or exits the activity.
            Bundle params = new Bundle();
            params.putString("item_name", "Go Back from " + TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the version listener, so its callback no longer runs, or opens dialogs, once
        // this activity is destroyed.
        mdatabase.removeEventListener(versionListener);
    }
}
