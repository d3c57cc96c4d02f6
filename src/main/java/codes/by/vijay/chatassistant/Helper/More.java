/*
 * Groups small UI actions around one activity: an OK-only alert, a timestamp string, the device's
 * ANDROID_ID, clipboard copy with a toast, text sharing, a rating dialog, a feedback mail draft,
 * app promotion and opening this app's store page. Sharing to a named app first checks that its
 * package is installed and otherwise falls back to the system chooser. The rating dialog's
 * positive button leads to the store-page method. The activity given to the constructor supplies
 * the intents, system services and resources these actions use.
 */
package codes.by.vijay.chatassistant.Helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import codes.by.vijay.chatassistant.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class More {

    private Activity activity;

    public More(Activity activity) {
        this.activity = activity;
    }

    /*---------------- Alert Dialog With An OK Button --------------------*/
    public void alertMessage(Context context, String message) {
        // The dialog is built on the context passed in, not on the stored activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /*---------------- Current Date And Time, As GetDateAndTime Reads It --------------------*/
    public String currentDateAndTime() {
        // The pattern gives zero-padded fields and a 24-hour clock, in the default time zone and
        // locale; a new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public String androidID() {
        // Returns the platform's ANDROID_ID, read through the activity's content resolver.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void CopyContentInClipboard(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "text" is only a description; the copied content is plain text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
    }

    public void shareQuoteToWhatsapp(String content) {
        shareQuoteToApp(content, "com.whatsapp");
    }

    public void shareQuoteToFacebook(String content) {
        shareQuoteToApp(content, "com.facebook.katana");
    }

    /*---------------- Share The Text With One App, Else With The Chooser --------------------*/
    private void shareQuoteToApp(String content, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // routes the share to the chooser. The returned info itself is not used.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage limits the send intent to that one app, so no chooser appears.
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            ShareMyConent(content);
        }
    }

    public void ShareMyConent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Wrapping the intent in a chooser shows the picker every time instead of using a
        // remembered default app.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void openRateMeDialog() {
        // Rate Now closes the dialog and opens the store page; Later only closes it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FindThisAppInGooglePlayStore();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void Feedback() {
        // A mailto: URI with no address limits the intent to mail apps and leaves the recipient
        // empty. Only the subject, the app name plus " Feedback", is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(intent);
    }

    public void PromoteThisApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is this app's store web page, built from the running package name.
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void FindThisAppInGooglePlayStore() {
        try {
            // The market: scheme needs a store app to handle it. Without one,
            // ActivityNotFoundException sends the user to the same page in a browser instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
