/*
 * Collects a claim. onCreate copies the resident's details from the Intent and asks the server's
 * types endpoint for the claim types; ClaimTest shows them ending up in items and the spinner.
 * Send posts the selected type, the description and three dates to claim, with this activity
 * passed along so its resident fields go too. ClaimResponseListener then opens RDV or shows a
 * toast, depending on the reply.
 */
package com.cis.callmyimmo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import app.network.StringRequest;
import app.ui.AppServices;
import app.ui.ClaimListResponseListener;
import app.ui.ClaimRequest;
import app.ui.ClaimResponseListener;
import app.ui.NoopErrorListener;
import app.ui.SessionPreferences;
import app.ui.ToastErrorListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The claim form: a type from the server, a description and three proposed appointment dates.
 */
public class claim extends Activity {
    /**
     * Filled from the types reply. ClaimTest expects it to hold the types in server order once the
     * spinner has an adapter.
     */
    public final List<String> items = new ArrayList<>();
    public Spinner typeSpinner;
    public EditText descriptionField, dateField1, dateField2, dateField3;
    public SessionPreferences session;
    /**
     * Read once from the Intent in onCreate; each one is null for any extra the caller left out.
     * ClaimTest shows them carried on unchanged to RDV.
     */
    public String token, name, fullName, blockCode, lotCode, apartment, logoProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim);
        session = new SessionPreferences(this);
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        name = intent.getStringExtra("name");
        fullName = intent.getStringExtra("fullname");
        blockCode = intent.getStringExtra("bloc");
        lotCode = intent.getStringExtra("ilot");
        apartment = intent.getStringExtra("app");
        logoProfile = intent.getStringExtra("logoprofile");
        typeSpinner = findViewById(R.id.typeSpinner);
        descriptionField = findViewById(R.id.descriptionField);
        dateField1 = findViewById(R.id.dateField1);
        dateField2 = findViewById(R.id.dateField2);
        dateField3 = findViewById(R.id.dateField3);
        RequestQueue queue = AppServices.getInstance(this).requestQueue;
        // Sent once per onCreate. ClaimTest waits for the spinner's adapter as the sign that this
        // reply has arrived.
        queue.add(new StringRequest(Request.Method.GET, AppServices.server() + "types", new ClaimListResponseListener(this), new NoopErrorListener(this)));
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            // getSelectedItem gives null if the types never loaded. That null spec then goes into
            // both the request and ClaimResponseListener.
            String spec = (String) typeSpinner.getSelectedItem();
            // The field values are read at click time, so the request carries what was typed when
            // Send was pressed. Each click queues a new request.
            queue.add(new ClaimRequest(this, Request.Method.POST, AppServices.server() + "claim", new ClaimResponseListener(this, spec), new ToastErrorListener(this),
                    spec, descriptionField.getText().toString(), dateField1.getText().toString(), dateField2.getText().toString(), dateField3.getText().toString()));
        });
    }
}
