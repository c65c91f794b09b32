/*
 * Opens RDV with a full set of extras and checks the summary text and the photo loaded from the
 * local test server. It then walks the logout dialog: Non leaves everything in place, while Oui
 * clears the stored username, finishes and opens login.
 */
package com.cis.callmyimmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RDVTest {

    /** Taps logout, then the dialog's button, and runs what the dialog posts. */
    static AlertDialog logout(RDV activity, int button) {
        activity.findViewById(R.id.logoutButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Without idling the main looper, the dialog's dismissal and the listener's effects would
        // not have run yet when the asserts look.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsTheSummaryAndPhotoThenLogsOut() throws Exception {
        // Started here rather than in @BeforeClass, because the base URL is needed to build the
        // logoprofile extra.
        String server = StandIn.start();
        RDV activity = Robolectric.buildActivity(RDV.class, new Intent()
                .putExtra("name", "Résidence Les Pins").putExtra("fullname", "Sara Haddad").putExtra("bloc", "A1")
                .putExtra("ilot", "3").putExtra("app", "A1-12").putExtra("spec", "Electricité")
                .putExtra("rdv1", "2027-02-01 09:00").putExtra("rdv2", "2027-02-02 09:00").putExtra("rdv3", "2027-02-03 09:00")
                .putExtra("logoprofile", server + "assets/img/sara.png")).setup().get();
        // Set after setup because RDV never writes the username. The logout's effect then shows as
        // a change to the empty string.
        activity.session.setUsername("sara");
        String summary = ((TextView) activity.findViewById(R.id.summaryView)).getText().toString();
        for (String shown : new String[] {"Résidence Les Pins", "Sara Haddad", "A1", "3", "A1-12", "Electricité", "2027-02-01 09:00", "2027-02-02 09:00", "2027-02-03 09:00"})
            assertTrue(shown, summary.contains(shown));
        ImageView photo = activity.findViewById(R.id.profileImage);
        StandIn.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The width is what tells the loaded photo apart from any placeholder drawable.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // Non dismisses the dialog without touching the session or the activity.
        assertFalse(logout(activity, DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("sara", activity.session.getUsername());

        logout(activity, DialogInterface.BUTTON_POSITIVE);
        // A fresh SessionPreferences reads the cleared value, which shows the logout reached
        // storage and not just this activity's instance.
        assertEquals("", new SessionPreferences(activity).getUsername());
        assertTrue(activity.isFinishing());
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
