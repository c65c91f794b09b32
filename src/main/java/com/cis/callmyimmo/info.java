/*
 * Loads the resident's record for the token in the Intent, which login sets to the username, with
 * a GET to info under a progress dialog. InfoResponseListener fills the views, the photo and the
 * public string fields, and InfoErrorListener reports failures. The claim button forwards those
 * fields to claim, so it carries nulls if pressed before the reply arrives.
 */
package com.cis.callmyimmo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.network.NetworkImageView;
import app.network.StringRequest;
import app.ui.AppServices;
import app.ui.InfoErrorListener;
import app.ui.InfoResponseListener;

import com.android.volley.Request;

/**
 * The resident's record and photo, filled by InfoResponseListener.
 */
public class info extends Activity {
    public ProgressDialog progressDialog;
    public TextView nameView, placeField, infoView;
    public NetworkImageView profileImage;
    /**
     * Only token is set in this class. The rest stay null until the response listener fills them,
     * as InfoTest checks through the claim button's extras.
     */
    public String token, name, fullName, imageResidence, blockCode, lotCode, apartment, logoProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        nameView = findViewById(R.id.nameView);
        placeField = findViewById(R.id.placeField);
        infoView = findViewById(R.id.infoView);
        profileImage = findViewById(R.id.profileImage);
        token = getIntent().getStringExtra("token");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Chargement...");
        progressDialog.show();
        // Uri.encode percent-encodes the token, so characters such as & or a space can't break the
        // query; the token is sent as the user parameter.
        AppServices.getInstance(this).requestQueue.add(new StringRequest(Request.Method.GET, AppServices.server() + "info?user=" + Uri.encode(token), new InfoResponseListener(this), new InfoErrorListener(this)));
        findViewById(R.id.claimButton).setOnClickListener(v -> startActivity(new Intent(this, claim.class)
                .putExtra("token", token)
                .putExtra("name", name)
                .putExtra("fullname", fullName)
                .putExtra("bloc", blockCode)
                .putExtra("ilot", lotCode)
                .putExtra("app", apartment)
                .putExtra("logoprofile", logoProfile)));
    }
}
