/*
 * Downloads one or more URLs in the background into the ChatAssistant folder on external storage,
 * registers each file with the media scanner, and then saves or shares the result on the UI
 * thread. onPreExecute chooses the dialog style from the download type. doInBackground streams the
 * bytes and publishes percentages. onProgressUpdate moves the bar and message on the UI thread.
 * onPostExecute dismisses the dialog and acts on the returned path, which is null whenever an
 * exception was caught.
 */
package codes.by.vijay.chatassistant.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Background Async Task to download file
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
    private ProgressDialog progressDialog;
    private Activity activity;
    private String uniqueID, operationName, downloadFile;
    private Utils utils;

    public DownloadFileFromURL(Activity a, String id, String operation, String fileName) {
        activity = a;
        uniqueID = id;
        operationName = operation;
        downloadFile = fileName;
        utils = new Utils(activity);
        progressDialog = new ProgressDialog(a);
    }

    /**
     * Before starting background thread Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Images get a plain blocking dialog, while any other type gets a horizontal bar from 0 to
        // 100 that onProgressUpdate fills.
        if (downloadFile.equals(AppConstant.DOWNLOAD_IMAGE)) {
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setMessage("Initially it may take time Once got it will Download very quickly...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        String returnString = null;
        try {
            // The local path depends only on uniqueID and the download type, so several URLs would
            // each overwrite the same file, and the last path is returned.
            for (String f : f_url) {
                URL url = new URL(f);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                System.out.println("Data::" + f);
                String filename = f.substring(f.lastIndexOf('/') + 1, f.length());
                System.out.println(filename);
                System.out.println(uniqueID);

                // The folder is not created here; if it is missing, FileOutputStream throws and
                // the catch reports a failed download. Any type other than DOWNLOAD_IMAGE is saved
                // as .mp4.
                if (downloadFile.equals(AppConstant.DOWNLOAD_IMAGE)) {
                    returnString = Environment.getExternalStorageDirectory() + File.separator + AppConstant.CA_SAVED_FILES + "/" + this.uniqueID + ".jpg";
                } else {
                    returnString = Environment.getExternalStorageDirectory() + File.separator + AppConstant.CA_SAVED_FILES + "/" + this.uniqueID + ".mp4";
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(returnString);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // Long arithmetic before the cast keeps large files from overflowing:
                        // 3,000,000 of 6,000,000 bytes gives 50. A length of -1, which
                        // URLConnection reports when unknown, or of 0 skips publishing.
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

                // Scanning makes the saved file visible to gallery and media apps. The callback
                // only logs, and the task does not wait for it before returning.
                MediaScannerConnection.scanFile(activity, new String[]{returnString}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("Utils", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Error: ", "download failed", e);
            // A failed download leaves no partial file behind and hands on no path.
            if (returnString != null) {
                new File(returnString).delete();
            }
            returnString = null;
        }
        return returnString;
    }

    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the latest percentage, which also replaces the message; for
        // example, 50 gives "50 Downloading...".
        progressDialog.setProgress(progress[0]);
        progressDialog.setMessage(progress[0] + " Downloading...");
    }

    /**
     * After completing background task open save image or send image
     **/
    @Override
    protected void onPostExecute(String returnString) {
        progressDialog.dismiss();
        if (returnString == null) {
            Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each operation value from AppConstant gets its own action; a value not listed here does
        // nothing beyond the dialog having been closed.
        switch (operationName) {
            case AppConstant.SAVE:
                Toast.makeText(activity, "Download Succeed", Toast.LENGTH_SHORT).show();
                break;
            case AppConstant.SHARE_TO_WHATSAPP:
                try {
                    // If the targeted share helper throws, the file is offered through the general
                    // share instead.
                    utils.shareToWhatsapp(returnString);
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.shareFile(returnString);
                }
                break;
            case AppConstant.SHARE_TO_FACEBOOK:
                try {
                    utils.shareToFacebook(returnString);
                } catch (Exception e) {
                    e.printStackTrace();
                    utils.shareFile(returnString);
                }
                break;
            case AppConstant.SHARE_TO_ALL:
                utils.shareFile(returnString);
                break;
        }
    }
}
