// Local stand-in for com.google.firebase.storage.StorageReference (not the real Firebase library):
// a path below the local storage folder; putFile copies the file there at once.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private static final String TAG = "FirebaseStorage";

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String newPath = path;
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                newPath = newPath.isEmpty() ? segment : newPath + "/" + segment;
            }
        }
        return new StorageReference(newPath);
    }

    public UploadTask putFile(Uri uri) {
        File dir = new File(System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
        File target = new File(dir, path);
        try {
            target.getParentFile().mkdirs();
            InputStream in = "content".equals(uri.getScheme())
                    ? ActivityThread.currentApplication().getContentResolver().openInputStream(uri)
                    : new FileInputStream(uri.getPath());
            try {
                // The copy finishes before putFile returns, with a failure logged and kept in the
                // task, unlike Firebase, which uploads in the background.
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return new UploadTask(target, null);
        } catch (Exception e) {
            Log.e(TAG, "upload of " + uri + " to " + path + " failed", e);
            return new UploadTask(null, e);
        }
    }
}
