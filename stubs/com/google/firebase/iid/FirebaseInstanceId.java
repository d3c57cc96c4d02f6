// Local stand-in for com.google.firebase.iid.FirebaseInstanceId (not the real Firebase library):
// no identity service is rebuilt, so no token has been issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
