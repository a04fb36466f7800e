/*
 * Stand-in for Firebase's FirebaseInstanceId: a real token needs Google's push service, which can't
 * be had here. The token is an id made once per process, never null.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase returns null here until a token exists.
     */
    public String getToken() {
        return token;
    }
}
