/*
 * Drives the claim screen end to end against the local test server. The types list loads, the form
 * is filled and sent, and the outcome is checked against the server's recorded claims and the next
 * Intent or toast. Spinner positions 0 and 2 select the two server outcomes the test names
 * describe: recorded, or failedtech.
 */
package com.cis.callmyimmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class ClaimTest {
    @BeforeClass
    public static void server() throws Exception {
        // The URL is not needed; start sets callmyimmo.server, which the app reads.
        StandIn.start();
    }

    /** The form as info opens it, with the types loaded, filled in and sent with the type at position. */
    static claim send(int position) throws Exception {
        // setup runs onCreate through onResume, so the types request is already queued when it
        // returns.
        claim activity = Robolectric.buildActivity(claim.class, new Intent()
                .putExtra("token", "amine").putExtra("name", "Résidence Les Oliviers").putExtra("fullname", "Amine Benali")
                .putExtra("bloc", "B2").putExtra("ilot", "14").putExtra("app", "B2-07").putExtra("logoprofile", "photo")).setup().get();
        // The selection below only makes sense once the adapter exists, so the test waits for the
        // types reply first.
        StandIn.waitFor(() -> activity.typeSpinner.getAdapter() != null);
        assertEquals(Arrays.asList("Plomberie", "Electricité", "Ascenseur"), activity.items);
        activity.typeSpinner.setSelection(position);
        activity.descriptionField.setText("Fuite d'eau");
        activity.dateField1.setText("2027-01-04 09:00");
        activity.dateField2.setText("2027-01-05 14:00");
        activity.dateField3.setText("2027-01-06 10:30");
        activity.findViewById(R.id.sendButton).performClick();
        return activity;
    }

    @Test
    public void claimWithATechnicianIsRecordedAndOpensRDV() throws Exception {
        claim activity = send(0);
        // ClaimResponseListener finishes the activity on success, so finishing is the sign that
        // the reply arrived.
        StandIn.waitFor(activity::isFinishing);
        // After a successful claim the session holds the token, although claim itself never writes
        // it.
        assertEquals("amine", activity.session.getUsername());
        // The local server joins the fields with tabs in this order: user, spec, desc, name, rd1,
        // rd2, rd3. Here name is the residence taken from the name extra.
        assertTrue(Server.claims.contains("amine\tPlomberie\tFuite d'eau\tRésidence Les Oliviers\t2027-01-04 09:00\t2027-01-05 14:00\t2027-01-06 10:30"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RDV.class.getName(), next.getComponent().getClassName());
        assertEquals("Plomberie", next.getStringExtra("spec"));
        assertEquals("Amine Benali", next.getStringExtra("fullname"));
        assertEquals("B2-07", next.getStringExtra("app"));
        assertEquals("2027-01-06 10:30", next.getStringExtra("rdv3"));
        assertEquals("photo", next.getStringExtra("logoprofile"));
    }

    @Test
    public void typeWithoutTechnicianShowsFailedtechAndStays() throws Exception {
        claim activity = send(2);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Echec, il existe pas un technicien"));
        // On failedtech the activity neither finishes nor starts another screen.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
