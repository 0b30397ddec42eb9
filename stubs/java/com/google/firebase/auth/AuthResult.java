// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): only the called members.
package com.google.firebase.auth;

/**
 * A class here, whereas in Firebase Auth AuthResult is an interface.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
