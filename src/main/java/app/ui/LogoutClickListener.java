/*
 * Logs the user out from a dialog button. It clears the session flag and username, opens the login
 * screen, and finishes RDV.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.cis.callmyimmo.RDV;
import com.cis.callmyimmo.login;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final RDV activity;

    public LogoutClickListener(RDV activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.session.setAppKey(false);
        activity.session.setUsername("");
        activity.startActivity(new Intent(activity.getApplicationContext(), login.class));
        activity.finish();
    }
}
