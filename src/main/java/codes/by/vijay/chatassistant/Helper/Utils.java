/*
 * Finds, saves, deletes and shares the app's media files, and formats file sizes. The four listing
 * methods each pick a folder under external storage and an extension list from AppConstant, then
 * call getFiles, which returns the matching files newest first as FileObjects. Sharing builds one
 * ACTION_SEND intent with a FileProvider content URI and either wraps it in a chooser or aims it
 * at one package. The stored Context is used for toasts, the package manager and starting
 * activities.
 */
package codes.by.vijay.chatassistant.Helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import codes.by.vijay.chatassistant.Models.FileObjects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utils {

    private static final String FILE_PROVIDER = "codes.by.vijay.chatassistant.fileprovider";

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public List<FileObjects> getRecentImageFiles() {
        return getFiles(AppConstant.FILE_DIRECTORY, AppConstant.FILE_EXTN);
    }

    public List<FileObjects> getRecentVideoFiles() {
        return getFiles(AppConstant.FILE_DIRECTORY, AppConstant.VIDEO_FILE_EXTN);
    }

    public List<FileObjects> getSavedImageFiles() {
        return getFiles(AppConstant.CA_SAVED_FILES, AppConstant.FILE_EXTN);
    }

    public List<FileObjects> getSavedVideoFiles() {
        return getFiles(AppConstant.CA_SAVED_FILES, AppConstant.VIDEO_FILE_EXTN);
    }

    /*---------------- Files Of The Folder With One Of The Extensions, Newest First --------------------*/
    private List<FileObjects> getFiles(String folder, List<String> extensions) {
        List<File> files = new ArrayList<>();
        File[] listFiles = new File(Environment.getExternalStorageDirectory() + File.separator + folder).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // list.
        if (listFiles != null) {
            for (File file : listFiles) {
                String name = file.getName();
                // Takes the text after the last dot, lowercased; a name with no dot yields the
                // whole name, so the AppConstant lists must hold lowercase extensions without dots
                // to match.
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                if (file.isFile() && extensions.contains(extension)) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped so the newest modification time comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        List<FileObjects> list = new ArrayList<>();
        for (File file : files) {
            list.add(new FileObjects(file.getAbsolutePath()));
        }
        return list;
    }

    /*---------------- Copy A File Into The Saved Files Folder --------------------*/
    public void copyFile(String folder, String name, String type) {
        // folder is the source directory and name is reused for the copy; type only feeds the
        // toast, so "Video" shows "Video Saved".
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstant.CA_SAVED_FILES);
        directory.mkdirs();
        File target = new File(directory, name);
        // A file with the same name in the saved folder counts as already saved and is not
        // overwritten.
        if (target.exists()) {
            Toast.makeText(context, "Already Saved", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            InputStream input = new FileInputStream(new File(folder, name));
            OutputStream output = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
            output.close();
            Toast.makeText(context, type + " Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // On failure only the stack trace is printed; no toast is shown.
            e.printStackTrace();
        }
    }

    public void deleteFile(String path) {
        new File(path).delete();
        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
    }

    public void shareFile(String path) {
        Intent chooser = Intent.createChooser(shareIntent(path), "Share via");
        // NEW_TASK lets startActivity work when the Context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public void shareToWhatsapp(String path) throws PackageManager.NameNotFoundException {
        shareToApp(path, "com.whatsapp");
    }

    public void shareToFacebook(String path) throws PackageManager.NameNotFoundException {
        shareToApp(path, "com.facebook.katana");
    }

    /*---------------- Share With One App; Throws When It Is Not Installed --------------------*/
    private void shareToApp(String path, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the package is missing, before any intent is started,
        // so callers can react.
        context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        Intent intent = shareIntent(path);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    private Intent shareIntent(String path) {
        File file = new File(path);
        // The authority must match the FileProvider declared in the manifest, and the file must
        // lie under its configured paths or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(AppConstant.VIDEO_FILE_EXTN.contains(extension) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, AppConstant.SharedFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String readableFileSize(long size) {
        // Zero or negative sizes return "0" with no unit, which also avoids taking log10 of zero.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Counts whole powers of 1024 in size: 1536 gives log10(1536)/log10(1024) ≈ 1.06, floored
        // to 1, and formats as 1.5 kB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
