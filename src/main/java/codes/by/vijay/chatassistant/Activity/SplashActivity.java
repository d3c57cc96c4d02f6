/*
 * Shows a full-screen splash layout, asks for storage, phone and audio runtime permissions on API
 * 23 and above, and opens DashboardActivity when the permissions are already granted or when the
 * device predates runtime permissions. Navigation starts from one of two places:
 * checkAndroidVersion when no prompt is needed, or onRequestPermissionsResult after the user
 * answers. When a network is available, onCreate also calls CheckConnectivity.Update, separately
 * from the permission flow. Pressing Back logs an analytics event and then ends the whole process.
 */
package codes.by.vijay.chatassistant.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Database.CategoryDBManager;
import codes.by.vijay.chatassistant.Database.DareDBManager;
import codes.by.vijay.chatassistant.Database.GifVideoDBManager;
import codes.by.vijay.chatassistant.Helper.CheckConnectivity;
import codes.by.vijay.chatassistant.Helper.CheckNetwork;
import codes.by.vijay.chatassistant.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashActivity extends AppCompatActivity {

    private String TAG = SplashActivity.class.getSimpleName();

    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult;
     * results that carry any other code are ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 29;

    private Handler handler;
    private FirebaseAnalytics mFirebaseAnalytics;

    private CategoryDBManager categoryDBManager;
    private GifVideoDBManager gifVideoDBManager;
    private DareDBManager dareDBManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Requesting permissions to access Gallery
        checkAndroidVersion();

        // This runs after checkAndroidVersion, which may already have started DashboardActivity
        // and called finish, so the connectivity update does not wait on or block navigation.
        if (CheckNetwork.isInternetAvailable(SplashActivity.this)) {
            new CheckConnectivity().Update(SplashActivity.this);
        }

    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; if it is already granted, none of the other
     * permissions in the list are requested and the dashboard opens at once.
     */
    private void checkAndroidVersion() {
        // Asking User Permissions for Build version Marshmallow(API 23) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Don't have permission, request it.
            if (getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // Request the permissions
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

            // has permission, do whatever you want.
            } else {
                navigateToDashboard();
            }

        // Versions below Marshmallow
        } else {
            navigateToDashboard();
        }
    }

    /**
     * finish removes the splash from the back stack, so pressing Back on the dashboard does not
     * come back here.
     */
    private void navigateToDashboard() {
        Intent newIntent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(newIntent);
        finish();
    }


    // Permission listener for API 23 and above
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission is granted
                    Log.d("Home", "Permission Granted");
                    navigateToDashboard();
                } else {
                    // Permission is Denied
                    Log.d("Home", "Permission Failed");
                    Toast.makeText(getApplicationContext(), "We need your permission to full fill the app requirements",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /* Explicitly remove pending callbacks of the Handler before exiting the app */
    public void onBackPressed() {
        super.onBackPressed();

        // The event is logged before the process is killed below, so it is recorded on every Back
        // press from this screen.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Go Back from "+TAG);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // moveTaskToBack hides the task, then System.exit(0) terminates the whole app process
        // rather than only this activity.
        moveTaskToBack(true);
        System.exit(0);
    }
}
