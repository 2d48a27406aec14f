/*
 * Stores login state, profile fields and a few free-form strings in one SharedPreferences file
 * named "Preferences", opened in private mode. getInstance hands out one shared instance built
 * from the first Context passed in. Each setter opens a fresh editor, puts its values and commits
 * synchronously. Each getter returns the stored value or a default of false, null or an empty
 * string. logoutUser clears the whole file, so every key returns to its default.
 */
package com.valnonor.labs.secretbook.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class LocalStorage {
    private static LocalStorage instance;
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_NAME = "name";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_USER_PROFILE_IMAGE = "image";

    private static final String CONTACT_INFORMATION = "Contact";

    private static final String USER_INFORMATION_STORED = "UserInformationStored";

    private static final String KEY_USER = "LoggedInUser";
    private static final String RECENTLY_SAVED = "RecentlySaved";
    private static final String RECENT_ACTION = "RecentaCTION";
    private static final String SETTING = "Setting";
    public static final String KEY_ID = "id";
    public static final String KEY_API = "api";

    Context _context;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public LocalStorage(Context context) {
        sharedPreferences = context.getSharedPreferences("Preferences", PRIVATE_MODE);
    }

    /**
     * The Context from the first call fixes the instance, and later arguments are ignored; for
     * example, getInstance(a) then getInstance(b) both return the object built from a.
     */
    public static LocalStorage getInstance(Context context) {
        if (instance == null)
            synchronized (LocalStorage.class) {
                // Rechecked under the lock so that two threads which both saw null build only one
                // instance.
                if (instance == null) {
                    instance = new LocalStorage(context);
                }
            }
        return instance;
    }

    public void createUserLoginSession(String email) {
        editor = sharedPreferences.edit();
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public void createUserInformation(String name, String email, String mobile, String image) {
        editor = sharedPreferences.edit();
        editor.putBoolean(USER_INFORMATION_STORED, true);
        editor.putString(KEY_NAME, name);
        // Shares KEY_EMAIL with createUserLoginSession, so whichever method runs last decides the
        // stored email.
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_USER_PROFILE_IMAGE, image);
        editor.commit();
    }

    /**
     * Fields that were never stored map to null rather than being absent from the map.
     */
    public HashMap<String, String> getUserInfo() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, sharedPreferences.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, sharedPreferences.getString(KEY_EMAIL, null));
        user.put(KEY_MOBILE, sharedPreferences.getString(KEY_MOBILE, null));
        user.put(KEY_USER_PROFILE_IMAGE, sharedPreferences.getString(KEY_USER_PROFILE_IMAGE, null));
        return user;
    }

    public void logoutUser() {
        editor = sharedPreferences.edit();
        // Clearing drops every key, including settings and recent values, not just the login flag.
        editor.clear();
        editor.commit();
    }

    /**
     * Inverted: true means the user is not logged in.
     */
    public boolean checkLogin() {
        return !this.isUserLoggedIn();
    }

    /**
     * Inverted: true means no profile information has been stored yet.
     */
    public boolean checkUserInformation() {
        return !this.userInformationStore();
    }

    public boolean isUserLoggedIn() {
        return sharedPreferences.getBoolean(IS_USER_LOGIN, false);
    }

    public boolean userInformationStore() {
        return sharedPreferences.getBoolean(USER_INFORMATION_STORED, false);
    }

    public void recentlySaved(String recentSaved) {
        editor = sharedPreferences.edit();
        editor.putString(RECENTLY_SAVED, recentSaved);
        editor.commit();
    }

    public String getRecentlySaved() {
        return sharedPreferences.getString(RECENTLY_SAVED, "");
    }


    public void recentAction(String action) {
        editor = sharedPreferences.edit();
        editor.putString(RECENT_ACTION, action);
        editor.commit();
    }

    public String getRecentAction() {
        return sharedPreferences.getString(RECENT_ACTION, "");
    }


    public String getUserLogin() {
        return sharedPreferences.getString(KEY_USER, "");
    }


    /**
     * Also marks the session as logged in, and stores the value under a key separate from the
     * email.
     */
    public void setUserLogin(String value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_USER, value);
        editor.commit();
    }

    public void setUserSettings(String value) {
        editor = sharedPreferences.edit();
        editor.putString(SETTING, value);
        editor.commit();
    }

    public String getUserSetting() {
        return sharedPreferences.getString(SETTING, "");
    }
}
