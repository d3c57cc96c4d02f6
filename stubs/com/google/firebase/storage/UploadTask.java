// Local stand-in for com.google.firebase.storage.UploadTask (not the real Firebase library):
// the copy is already done when the task is made; success or failure listeners are called at once.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

public class UploadTask {

    private final File file;
    private final Exception error;

    UploadTask(File file, Exception error) {
        this.file = file;
        this.error = error;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (file != null) {
            listener.onSuccess(new TaskSnapshot(file));
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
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
