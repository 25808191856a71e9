/*
 * Loads the app's remote configuration and subscription state before choosing the first screen.
 * onCreate starts a billing connection whose callbacks store the subscription's price, period and
 * purchase flag in SharedPreferences and set sub_results, then requests a JSON document from a URL
 * decrypted by EncHelper and copies its ad ids, the Subscription flag and the mod list into
 * GlobalVariable. Whether that request succeeds or fails, showConsentDialog runs, storingConsent
 * applies an ad consent status, and the next activity opens directly or through
 * AppOpenManagerActivity. Billing and the network request run independently, so nextActivity sees
 * sub_results as it stands when consent handling ends.
 */
package com.taltavex.pixelmonmod;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.taltavex.pixelmonmod.utility.AppOpenManagerActivity;
import com.taltavex.pixelmonmod.utility.EncHelper;
import com.taltavex.pixelmonmod.utility.GlobalVariable;
import com.taltavex.pixelmonmod.utility.ModModel;
import com.taltavex.pixelmonmod.utility.adMobDialogSelect;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Built in getSubscription and reused by setSKU and its callbacks.
     */
    BillingClient billingClient;
    String Sku = "gold_pokecraft";
    /**
     * Set true only by the purchase query; nextActivity and the stored "sub" flag both take their
     * value from it.
     */
    boolean sub_results = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing starts before the layout is set, so its queries can run while the configuration
        // is being fetched.
        getSubscription();
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // An exception from decrypting or building the request is only logged, and then no consent
        // step or next activity follows.
        try {
            callJSON();
        }catch (Exception e){
            Log.e("API_URL", e.getMessage());
        }
    }

    private void callJSON() throws InvalidKeySpecException, NoSuchAlgorithmException, UnsupportedEncodingException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidParameterSpecException {
        // The key comes from EncHelper and must match the one the message was encrypted with,
        // otherwise decryption throws and onCreate logs it.
        SecretKey key = EncHelper.generateKey();
        String encryptedMsg = "MhZIpUCHY60hFxARSO0UdrJoq5Sg6l4JltBFr/ruGGN3m2uksKZP/5g14I7KlOeUIXvwCTrQVTLB5hlM9YVp+uuCQGhtMZb3wUPAFDgnkms=";
        // The Base64 text is decoded first, then decrypted into the request URL.
        String url = EncHelper.decryptMsg(Base64.decode(encryptedMsg, Base64.DEFAULT), key);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Fields are filled in order, so a parse error leaves earlier fields set
                        // and later ones at their previous values; the catch still moves on to
                        // consent.
                        try {
                            // Parsing json object response
                            GlobalVariable.Ads = response.getBoolean("Ads");
                            // Each ad network section is a JSON array whose first object holds the
                            // ids; a missing key throws and skips every later field.
                            GlobalVariable.app_open_id = response.getJSONArray("AdMob").getJSONObject(0).getString("app_open_id");
                            GlobalVariable.banner_id = response.getJSONArray("AdMob").getJSONObject(0).getString("banner_id");
                            GlobalVariable.interstitiel_id = response.getJSONArray("AdMob").getJSONObject(0).getString("interstitiel_id");
                            GlobalVariable.native_id = response.getJSONArray("AdMob").getJSONObject(0).getString("native_id");
                            GlobalVariable.rewarded_id = response.getJSONArray("AdMob").getJSONObject(0).getString("rewarded_id");

                            GlobalVariable.startapp_id = response.getJSONArray("Startapp").getJSONObject(0).getString("startapp_id");
                            GlobalVariable.startapp_test = response.getJSONArray("Startapp").getJSONObject(0).getBoolean("test");

                            GlobalVariable.ironsource_id = response.getJSONArray("Ironsource").getJSONObject(0).getString("ironsource_id");

                            GlobalVariable.Subscription = response.getBoolean("Subscription");

                            // Each mod's index becomes its id; entries are appended to mods_list,
                            // which is not cleared here.
                            for (int i = 0; i < response.getJSONArray("Mods").length(); i++) {
                                GlobalVariable.mods_list.add(new ModModel(i,
                                        response.getJSONArray("Mods").getJSONObject(i).getString("title"),
                                        response.getJSONArray("Mods").getJSONObject(i).getString("description"),
                                        response.getJSONArray("Mods").getJSONObject(i).getString("image"),
                                        response.getJSONArray("Mods").getJSONObject(i).getString("mod_url"),
                                        response.getJSONArray("Mods").getJSONObject(i).getString("content_type")
                                ));
                            }
                            showConsentDialog();
                        } catch (Exception e) {
                            showConsentDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors also continue to consent, with GlobalVariable left as
                // it was.
                showConsentDialog();
            }
        });
        // Adding request to request queue
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * Shows adMobDialogSelect only when the request location is in the EEA or unknown and no
     * "admob_consent" preference exists; each path ends in storingConsent.
     */
    private void showConsentDialog(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.contains("admob_consent")) {
                // are we in EEA, and have we asked the user?
                adMobDialogSelect adb = new adMobDialogSelect(this);
                // An outside touch cannot close the dialog; dismissing it any other way triggers
                // storingConsent.
                adb.setCanceledOnTouchOutside(false);
                adb.show();
                adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        storingConsent();
                    }
                });
            } else
                storingConsent();
        }else
            storingConsent();
    }

    /**
     * Maps the stored "admob_consent" string to a ConsentStatus, then leaves the splash screen.
     */
    private void storingConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            // are we in EEA, and have we asked the user?
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.contains("admob_consent")) {
                final String consent = prefs.getString("admob_consent", null);
                // A stored value other than these two names leaves the consent status unchanged.
                if (consent.equals("PERSONALIZED")) {
                    // so user agreed to consent
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                } else if (consent.equals("NON_PERSONALIZED")) {
                    // so user did not agreed to consent and needs to view non personalized ads instead
                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                }
            } else {
                // when user is in EEA but didn't saw the consent dialogue
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
            }
        } else {
            // Outside the EEA personalised ads are set without asking.
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        }
        // With ads on, the target class from nextActivity is handed to AppOpenManagerActivity
        // before fetchAd; otherwise the target opens directly.
        if (GlobalVariable.Ads)
            new AppOpenManagerActivity(this, nextActivity()).fetchAd();
        else {
            // The splash activity is not finished here.
            Intent intent = new Intent(this, nextActivity());
            startActivity(intent);
        }
    }

    /**
     * Returns StartTrialActivity only when the remote Subscription flag is true and no purchase
     * has been found yet; e.g. Subscription false always gives MainActivity.
     */
    private Class nextActivity(){
        if (GlobalVariable.Subscription && !sub_results)
            return StartTrialActivity.class;
        else if (GlobalVariable.Subscription && sub_results)
            return MainActivity.class;
        else
            return MainActivity.class;
    }

    private void getSubscription() {
        // Purchase updates are ignored; enablePendingPurchases is required before build succeeds.
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    }
                })
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product queries run only after a successful setup.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setSKU();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener, so a later successful setup runs setSKU
                // again.
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * Queries the single subscription product Sku, stores its price and period under "sub_price",
     * then checks the subscriptions already owned.
     */
    private void setSKU() {
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(Sku);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // list.get(0) assumes the product was found; an empty list throws inside this
                    // callback and nothing is stored.
                    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(list.get(0)).build();
                    // Written to the "sub_price" file under the keys "price" and "periode".
                    setSubPriceInPref("sub_price", "price", list.get(0).getPrice());
                    setSubPriceInPref("sub_price", "periode", list.get(0).getSubscriptionPeriod());
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // A purchase counts only when PURCHASED and its first product id
                            // equals Sku; once true, later entries do not reset sub_results.
                            for (Purchase purchase : list){
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    if (purchase.getSkus().get(0).equals(Sku)){
                                        sub_results = true;
                                    }
                                }
                            }
                            // Stored in file "sub" under key Sku, which InstallModActivity reads
                            // through getSubFromPref.
                            setSubInPref("sub", Sku, sub_results);
                        }
                    });
                }
            });
        }
    }

    /**
     * commit() writes synchronously, so the value is saved before the billing callback returns.
     */
    private void setSubInPref(String key, String keyName, Boolean value) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    /**
     * Same pattern for strings; used only for the price and the period.
     */
    private void setSubPriceInPref(String key, String keyName, String value) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyName, value);
        editor.commit();
    }
}
