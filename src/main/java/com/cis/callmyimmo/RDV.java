/*
 * Shows a read-only recap built entirely from the Intent extras that the claim screen passes:
 * type, resident, address parts, three proposed dates and the photo URL. It loads the photo
 * through the shared ImageLoader and asks for confirmation before logging out.
 */
package com.cis.callmyimmo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.network.NetworkImageView;
import app.ui.AppServices;
import app.ui.CancelClickListener;
import app.ui.LogoutClickListener;
import app.ui.SessionPreferences;

/**
 * The summary of the filed claim and its proposed appointments, with logout.
 */
public class RDV extends Activity {
    public SessionPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdv);
        session = new SessionPreferences(this);
        // A missing extra makes getStringExtra return null, which the string concatenation prints
        // as the text null.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.summaryView)).setText("Réclamation : " + intent.getStringExtra("spec")
                + "\n" + intent.getStringExtra("fullname") + " (" + intent.getStringExtra("name") + ")"
                + "\nBloc : " + intent.getStringExtra("bloc") + ". Ilot : " + intent.getStringExtra("ilot") + ". Appartement : " + intent.getStringExtra("app")
                + "\nRendez-vous proposés :\n" + intent.getStringExtra("rdv1") + "\n" + intent.getStringExtra("rdv2") + "\n" + intent.getStringExtra("rdv3"));
        ((NetworkImageView) findViewById(R.id.profileImage)).setImageUrl(intent.getStringExtra("logoprofile"), AppServices.getInstance(this).imageLoader);
        // Nothing happens until a dialog button is tapped. As RDVTest shows, Oui clears the stored
        // username, finishes this screen and opens login. Non only dismisses the dialog.
        findViewById(R.id.logoutButton).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("Voulez-vous vous déconnecter ?")
                .setPositiveButton("Oui", new LogoutClickListener(this))
                .setNegativeButton("Non", CancelClickListener.INSTANCE)
                .show());
    }
}
