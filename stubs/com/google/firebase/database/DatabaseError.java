// Local stand-in for com.google.firebase.database.DatabaseError (not the real Firebase library).
// The in-memory stand-in database never cancels a listener, so nothing makes one yet.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
