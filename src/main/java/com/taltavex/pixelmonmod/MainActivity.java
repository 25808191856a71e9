/*
 * Hosts the app's fragment container. On creation it starts the two ad SDKs with IDs read from
 * GlobalVariable and shows HomeFragment, so those IDs must be set before this activity is created.
 */
package com.taltavex.pixelmonmod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.taltavex.pixelmonmod.fragments.HomeFragment;
import com.taltavex.pixelmonmod.utility.GlobalVariable;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        IronSource.init(this, GlobalVariable.ironsource_id);
        StartAppSDK.init(this, GlobalVariable.startapp_id, false);
        StartAppSDK.setTestAdsEnabled(GlobalVariable.startapp_test);

        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // itself, and replacing it here would discard that.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }
}
