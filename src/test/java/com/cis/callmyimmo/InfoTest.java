/*
 * Opens the info screen against the local test server. It checks the text fields, the photo, the
 * progress dialog and the extras the claim button forwards. It also checks the error toasts shown
 * when the server is unreachable or answers with an HTTP error.
 */
package com.cis.callmyimmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    static String server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    static info open(String token) {
        // setup runs the whole create-to-resume sequence, so the info request is in flight when
        // this returns.
        return Robolectric.buildActivity(info.class, new Intent().putExtra("token", token)).setup().get();
    }

    static Bitmap photo(info activity) {
        // Returns null until the view holds a BitmapDrawable. A bitmap placeholder also passes
        // this check, which is why callers test the size too.
        return activity.profileImage.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) activity.profileImage.getDrawable()).getBitmap() : null;
    }

    @Test
    public void showsTheResidentAndPhotoThenOpensTheClaimForm() throws Exception {
        info activity = open("amine");
        // The stand-in's photo is 1000x800, the placeholder shown meanwhile 96x96.
        StandIn.waitFor(() -> photo(activity) != null && photo(activity).getWidth() == 1000);
        assertEquals(800, photo(activity).getHeight());
        // Reaching the bitmap means the response path has already dismissed the dialog.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Résidence Les Oliviers", activity.nameView.getText().toString());
        assertTrue(activity.placeField.getText().toString().contains("Amine Benali"));
        // The exact text, including the spacing around the dots, pins the format
        // InfoResponseListener builds.
        assertEquals("Vos cordonnées sont : Bloc : B2.Ilot : 14.Appartement :B2-07", activity.infoView.getText().toString());

        activity.findViewById(R.id.claimButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(claim.class.getName(), next.getComponent().getClassName());
        assertEquals("amine", next.getStringExtra("token"));
        assertEquals("Résidence Les Oliviers", next.getStringExtra("name"));
        assertEquals("Amine Benali", next.getStringExtra("fullname"));
        assertEquals("B2", next.getStringExtra("bloc"));
        assertEquals("14", next.getStringExtra("ilot"));
        assertEquals("B2-07", next.getStringExtra("app"));
        // logoprofile carries the photo's URL on the server, not the image itself.
        assertEquals(server + "assets/img/amine.png", next.getStringExtra("logoprofile"));
    }

    @Test
    public void unreachableServerOrHttpErrorShowsTheErrorToast() throws Exception {
        // Nothing listens on port 1 here, so the connection is refused and the error text names
        // ConnectException.
        System.setProperty("callmyimmo.server", "http://127.0.0.1:1/");
        try {
            open("amine");
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
            // An HTTP error carries no message: the toast names the error instead of crashing.
            System.setProperty("callmyimmo.server", server + "missing/");
            open("amine");
            // The earlier toast is still the latest one, so the test waits until the newer
            // ClientError text appears.
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("ClientError"));
        } finally {
            // The property is global to the JVM, so the base URL is restored even when an
            // assertion fails.
            System.setProperty("callmyimmo.server", server);
        }
    }
}
