/*
 * Entry screen. If SessionPreferences already holds a username, it goes straight to info without
 * ever showing its layout. Otherwise it POSTs the user and password to login and opens info only
 * when the reply body is exactly success. Either way the token handed on is the username, and this
 * activity finishes, so back does not return to it.
 */
package com.cis.callmyimmo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.network.StringRequest;
import app.ui.AppServices;
import app.ui.SessionPreferences;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: logs a resident in, or opens info at once for the username that the session holds.
 */
public class login extends Activity {
    public SessionPreferences session;
    public EditText userField, passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionPreferences(this);
        // getUsername is tested with isEmpty, so it must not return null; RDVTest shows it returns
        // the empty string after logout.
        if (!session.getUsername().isEmpty()) {
            openInfo(session.getUsername());
            // Returning here skips setContentView, so userField and passwordField stay null on
            // this path.
            return;
        }
        setContentView(R.layout.login);
        userField = findViewById(R.id.userField);
        passwordField = findViewById(R.id.passwordField);
        findViewById(R.id.loginButton).setOnClickListener(v -> {
            // Captured as finals at click time, so the anonymous request's getParams sends exactly
            // what was typed when the button was pressed.
            final String user = userField.getText().toString();
            final String password = passwordField.getText().toString();
            AppServices.getInstance(this).requestQueue.add(new StringRequest(Request.Method.POST, AppServices.server() + "login", response -> {
                // The match is exact: any other body, even success with trailing whitespace,
                // counts as a wrong login.
                if (response.equals("success"))
                    openInfo(user);
                else
                    Toast.makeText(this, "Echec, utilisateur ou mot de passe incorrect!", Toast.LENGTH_SHORT).show();
            }, error -> Toast.makeText(this, error.toString().trim(), Toast.LENGTH_SHORT).show()) {
                // Sent as the POST form, so the password travels in the body rather than the URL.
                // A good login does not save the username here; nothing in this class writes the
                // session.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", user);
                    params.put("password", password);
                    return params;
                }
            });
        });
    }

    /**
     * Both paths end here. Calling finish after startActivity leaves info on top and removes login
     * from the back stack.
     */
    public void openInfo(String user) {
        startActivity(new Intent(this, info.class).putExtra("token", user));
        finish();
    }
}
