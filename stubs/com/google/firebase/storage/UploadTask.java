// Local stand-in for com.google.firebase.storage.UploadTask (not the real Firebase library):
// the copy is already done when the task is made; success listeners are called at once.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

public class UploadTask {

    private final File file;

    UploadTask(File file) {
        this.file = file;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (file != null) {
            listener.onSuccess(new TaskSnapshot(file));
        }
        return this;
    }

    public static class TaskSnapshot {

        private final File file;

        TaskSnapshot(File file) {
            this.file = file;
        }

        public Uri getDownloadUrl() {
            return Uri.fromFile(file);
        }
    }
}
