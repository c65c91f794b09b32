package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the logged-in username and the app key flag.
 */
public class SessionPreferences {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * Opens the "AppKey" preferences.
     *
     * @param context to get the preferences
     */
    public SessionPreferences(Context context) {
        this.prefs = context.getSharedPreferences("AppKey", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.editor.apply();
    }

    public void setAppKey(boolean pref) {
        this.editor.putBoolean("APP_KEY", pref);
        // commit() writes synchronously; both setters share one editor, so each commit also writes
        // whatever else was put on it.
        this.editor.commit();
    }

    public String getUsername() {
        // Returns "" when no username is stored; logout also stores "".
        return prefs.getString("KEY_USERNAME", "");
    }

    public void setUsername(String username) {
        this.editor.putString("KEY_USERNAME", username);
        this.editor.commit();
    }

}
