/*
 * Fills the info activity from the server's resident record. It copies fields of the first JSON
 * object into the activity, builds the logo URL, then loads the image and sets the welcome and
 * address texts.
 */
package app.ui;

import com.android.volley.Response;
import app.network.ImageViewListener;

import app.network.ImageLoader;

import com.cis.callmyimmo.R;
import com.cis.callmyimmo.info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoResponseListener implements Response.Listener<String> {
    public final info activity;

    public InfoResponseListener(info activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing so the dialog closes even when the body is not valid JSON.
        this.activity.progressDialog.dismiss();
        try {
            JSONArray jarray = new JSONArray(response);
            JSONObject jobject = jarray.getJSONObject(0);
            // This value, tel and password are read and discarded; a missing key still throws and
            // stops the assignments that follow.
            jobject.getInt("id");
            this.activity.fullName = jobject.getString("fullname");
            this.activity.name = jobject.getString("idResidence");
            this.activity.imageResidence = jobject.getString("ImageResidence");
            this.activity.blockCode = jobject.getString("bloc");
            this.activity.lotCode = jobject.getString("ilot");
            this.activity.apartment = jobject.getString("App");
            jobject.getString("tel");
            jobject.getString("password");
            this.activity.logoProfile = AppServices.server() + "assets/img/" + this.activity.imageResidence;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /* set the response */
        this.activity.nameView.setText(this.activity.name);
        ImageLoader imageLoader = AppServices.getInstance(this.activity.getApplicationContext()).imageLoader;
        imageLoader.get(this.activity.logoProfile, new ImageViewListener(android.R.drawable.ic_dialog_alert, this.activity.profileImage, R.drawable.imag));
        this.activity.profileImage.setImageUrl(this.activity.logoProfile, imageLoader);
        /* set the texts */
        this.activity.placeField.setText("Bienvenue, (Mr/Mme/Melle)   " + this.activity.fullName + "   dans Votre espace de requetes pour la gestion de la copropriété.");
        this.activity.infoView.setText("Vos cordonnées sont : Bloc : " + this.activity.blockCode + ".Ilot : " + this.activity.lotCode + ".Appartement :" + this.activity.apartment);
    }
}
