/*
 * Stand-in for firebase-messaging's FirebaseMessaging (see FirebaseMessagingService here): getToken() answers with
 * this install's push token, made once and kept in the app's preferences, as Firebase would hand out a registration
 * token. No push reaches it from outside; pushes are delivered by starting the app's messaging service.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        String token = prefs().getString("token", null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            setToken(token);
        }
        return Tasks.forResult(token);
    }

    /** A token handed out anew (FirebaseMessagingService's NEW_TOKEN). */
    void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    private static SharedPreferences prefs() {
        Application app = ActivityThread.currentApplication();
        return app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }
}
