/*
 * Acts on the server's plain-text reply to a posted claim. On "success" it marks the session,
 * stores the token as username, opens RDV with the resident's details and the three chosen dates,
 * and finishes the claim screen.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;

import com.cis.callmyimmo.RDV;
import com.cis.callmyimmo.claim;

/**
 * behaviour on response.
 */
public class ClaimResponseListener implements Response.Listener<String> {
    public final claim activity;
    public final String spec;

    public ClaimResponseListener(claim activity, String spec) {
        this.activity = activity;
        this.spec = spec;
    }

    @Override
    public void onResponse(String response) {
        // Matching is exact and case-sensitive; a reply other than the three known words does
        // nothing.
        if (response.equals("success")) {
            Toast.makeText(this.activity, "réclamation postulée avec succes et un mail envoyé a un technicien!", Toast.LENGTH_SHORT).show();
            this.activity.session.setAppKey(true);
            this.activity.session.setUsername(this.activity.token);
            Intent intent = new Intent(this.activity, RDV.class);
            intent.putExtra("phone", (String) null);
            intent.putExtra("name", this.activity.name);
            intent.putExtra("fullname", this.activity.fullName);
            intent.putExtra("bloc", this.activity.blockCode);
            intent.putExtra("ilot", this.activity.lotCode);
            intent.putExtra("app", this.activity.apartment);
            // The dates are read from the fields when the reply arrives, not when the claim was
            // sent.
            intent.putExtra("rdv1", this.activity.dateField1.getText().toString());
            intent.putExtra("rdv2", this.activity.dateField2.getText().toString());
            intent.putExtra("rdv3", this.activity.dateField3.getText().toString());
            intent.putExtra("spec", this.spec);
            intent.putExtra("logoprofile", this.activity.logoProfile);
            this.activity.startActivity(intent);
            // Finishing removes the claim screen from the back stack, so Back from RDV does not
            // return to it.
            this.activity.finish();
        } else if (response.equals("failure"))
            Toast.makeText(this.activity, "Echec, réclamation ou mail non envoyée! veuillez résseyer plus tard", Toast.LENGTH_SHORT).show();
        else if (response.equals("failedtech"))
            Toast.makeText(this.activity, "Echec, il existe pas un technicien pour ce type de réclamation! veuillez contacter la résidence ", Toast.LENGTH_SHORT).show();
    }
}
