/*
 * Checks login's three paths with Robolectric and the local test server. A good password opens
 * info with the user as token. A wrong one shows a toast and stays. A stored session username
 * skips the form altogether.
 */
package com.cis.callmyimmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.ui.SessionPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static login launch() {
        // Going through the package's launch Intent also checks that the manifest makes login the
        // launcher activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cis.callmyimmo");
        assertEquals(login.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(login.class, launcher).setup().get();
    }

    static login logIn(String user, String password) {
        login activity = launch();
        activity.userField.setText(user);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void goodLoginOpensInfoWithTheUserAsToken() throws Exception {
        login activity = logIn("amine", "amine123");
        // login finishes only after opening info, so finishing signals that the reply was handled.
        StandIn.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(info.class.getName(), next.getComponent().getClassName());
        assertEquals("amine", next.getStringExtra("token"));
    }

    @Test
    public void wrongPasswordShowsToastAndStays() throws Exception {
        login activity = logIn("amine", "wrong");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Echec, utilisateur ou mot de passe incorrect!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedUsernameSkipsTheForm() {
        // Written through a separate SessionPreferences on the application, which login's own
        // instance must read back.
        new SessionPreferences(RuntimeEnvironment.getApplication()).setUsername("sara");
        login activity = launch();
        // On this path no form is built and no click is needed, so the result can be checked
        // straight after setup.
        assertTrue(activity.isFinishing());
        assertEquals("sara", shadowOf(activity).getNextStartedActivity().getStringExtra("token"));
    }
}
