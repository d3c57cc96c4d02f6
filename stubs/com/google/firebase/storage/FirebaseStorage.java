// Local stand-in for com.google.firebase.storage.FirebaseStorage (not the real Firebase library):
// files are "uploaded" into the local folder named by the system property "firebase.storage.dir"
// (default <java.io.tmpdir>/firebase-storage).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
