/*
 * Shows a subscription offer screen with a looping background video, the stored price and billing
 * period, and a bouncing start-trial button. Tapping the button runs the purchase chain in a fixed
 * order: setSubscription connects to Play Billing, setSKU queries the subscription's details, and
 * the purchase sheet is launched. The result comes back in onPurchasesUpdated, and handlePurchase
 * then marks the subscription in the "sub" preferences. That flag is stored under the SKU string,
 * which HomeFragment reads to treat every mod as free content.
 */
package com.taltavex.pixelmonmod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.taltavex.pixelmonmod.utility.MyBounceInterpolator;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class StartTrialActivity extends AppCompatActivity implements SurfaceHolder.Callback,PurchasesUpdatedListener{

    /**
     * Product id queried from Play Billing. It is also the key of the boolean that handlePurchase
     * writes into the "sub" preferences.
     */
    String Sku="gold_pokecraft";

    SurfaceView videoSurface; //this will be our canvas to draw video
    SurfaceHolder videoHolder; //holder to draw video on surface
    MediaPlayer mediaPlayer; //object to control video loads
    /**
     * A new client is built on every start-trial tap in setSubscription. The SKU query and the
     * purchase launch both use this field.
     */
    BillingClient billingClient;
    TextView txt_price;
    /**
     * Progress dialog shown from setSubscription until the SKU details callback dismisses it.
     */
    ProgressDialog dialog;



    StartAppAd startAppAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_trial);
        getSupportActionBar().hide();

        // The three setup calls look up views, so they must run after setContentView.
        setTextViewPrice();

        setTermsOfUSeClick();

        setPrivacyPolicyClick();

        videoSurface = findViewById(R.id.video_player);

        videoHolder = videoSurface.getHolder();
        // Playback can't start here because MediaPlayer needs a ready surface. It starts in
        // surfaceCreated once the holder reports one.
        videoHolder.addCallback(this);

        Button button=findViewById(R.id.btn_start_trial);

        Animation myAnim = AnimationUtils.loadAnimation(StartTrialActivity.this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2,20);
        myAnim.setInterpolator(interpolator);

        // Start animating the image
        button.startAnimation(myAnim);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A fresh player is created each time the surface appears, and surfaceDestroyed releases
        // it. This gives one player for each surface lifetime, for example across leaving and
        // returning to the screen.
        mediaPlayer = MediaPlayer.create(this, R.raw.video_app);
        mediaPlayer.setDisplay(videoHolder);

        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Frees the player's decoder when the surface goes away. The next surfaceCreated builds a
        // new one.
        mediaPlayer.release();
    }

    /**
     * The public (View) signature is the shape a layout android:onClick attribute needs. The
     * method opens MainActivity.
     */
    public void closeClick(View view){
        startActivity(new Intent(this,MainActivity.class));
    }

    public void policyPrivacyClick(View view){

    }

    public void startTrialClick(View view){
        setSubscription();
    }



    private  void setSubscription(){

        // The four-argument show makes an indeterminate spinner. It stays up across the connection
        // and is dismissed only in the SKU details callback.
        dialog = ProgressDialog.show(this, "", "Please wait...", true);

        // Purchase results for this client are delivered to this activity's onPurchasesUpdated.
        // The billing library requires pending purchases to be enabled before build().
        billingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // The flow continues to the SKU query only on a successful setup. On any other
                // code nothing else happens.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    setSKU();
                }

            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                billingClient.startConnection(this);
            }
        });




    }



    private void setSKU(){
        // Without a live connection, the query is not sent.
        if(billingClient.isReady()) {
            List skuList = new ArrayList<> ();
            skuList.add(Sku);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // The SUBS type means only subscription products with this id are returned.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {


                            // Dismissed before the launch so the spinner does not sit over the
                            // purchase sheet.
                            dialog.dismiss();

                            // Only one id was requested, so the first entry is that product's
                            // details.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                            BillingResult launchResult = billingClient.launchBillingFlow(StartTrialActivity.this, billingFlowParams);

                            // This code only tells whether the purchase sheet opened. The purchase
                            // outcome arrives later in onPurchasesUpdated.
                            if (launchResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                // The billing flow has been launched.

                            } else {
                                Toast.makeText(StartTrialActivity.this, "Error on product id operation.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Each returned purchase is handled in turn. A null list with an OK code does nothing.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            startActivity(new Intent(StartTrialActivity.this,MainActivity.class));
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned: nothing to report.
        }else {
            Toast.makeText(StartTrialActivity.this, "Error on the purchase operation.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only purchases in the PURCHASED state count, so pending ones are skipped. Only the first SKU
     * of each purchase is compared with this screen's product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            String SkuPurchase=purchase.getSkus().get(0);

            if(SkuPurchase.equals(Sku)){

                // Example: this writes true under key "gold_pokecraft" in the "sub" file.
                // HomeFragment then reads it to show every mod as free.
                setSubInPref("sub",Sku,true);

                Toast.makeText(StartTrialActivity.this, "Purchase done. you are now a premium member." , Toast.LENGTH_LONG).show();

                startActivity(new Intent(StartTrialActivity.this,MainActivity.class));
            }



        }
    }





    /**
     * commit() writes synchronously, so the flag is on disk before the next activity starts.
     */
    private void setSubInPref(String keyPref,String key,Boolean value){
        SharedPreferences subPref = getSharedPreferences(keyPref, MODE_PRIVATE);

        SharedPreferences.Editor subEditor = subPref.edit();

        subEditor.putBoolean(key, value);

        subEditor.commit();

    }

    /**
     * Builds the price label from the "price" and "periode" strings in the "sub_price"
     * preferences. Example: price "$2.99" with periode "P1W" gives "$2.99/WEEK".
     */
    void setTextViewPrice(){

        txt_price=findViewById(R.id.txt_price);

        txt_price.setText(getSubPriceFromPref("sub_price","price")+"/"+getPeriod(getSubPriceFromPref("sub_price","periode")));

    }


    private String getSubPriceFromPref(String keyPref,String key){
        SharedPreferences subPricePref = getSharedPreferences(keyPref, MODE_PRIVATE);

        return  subPricePref.getString(key, null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    void setTermsOfUSeClick(){
        TextView ttoc_txt= findViewById(R.id.link_terms_of_use);
        ttoc_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the terms page in whatever app handles ACTION_VIEW for web links, usually
                // a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/terms-and-conditions.html"));
                startActivity(intent);

            }
        });
    }
    void setPrivacyPolicyClick(){
        TextView privacy_policy_txt= findViewById(R.id.link_privacy_policy);
        privacy_policy_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/PrivacyPolicy.html"));
                startActivity(intent);

            }
        });
    }

    /**
     * Maps ISO 8601 period codes to display words. Example: "P3M" gives "THREE MONTHS". Any other
     * code gives an empty string, so the label ends with a bare "/".
     */
    String getPeriod(String period){


        switch (period) {
            case "P1W":
                period = "WEEK";
                break;
            case "P1M":
                period = "MONTH";
                break;
            case "P3M":
                period = "THREE MONTHS";
                break;
            case "P6M":
                period = "SIX MONTHS";
                break;
            case "P1Y":
                period = "YEAR";
                break;
            default:
                period = "";
                break;
        }


        return period;
    }






    void showCloseButton(){
    }

}
