/*
 * Shows the screen for a single mod before its install step. It preloads a StartApp interstitial
 * and places an IronSource banner at the top of the banner container. A progress spinner is
 * swapped for the download button after a fixed delay. Tapping the button destroys the banner,
 * opens InstallModActivity with the "position" argument, and shows a StartApp ad. The banner is
 * destroyed again when the view is torn down.
 */
package com.taltavex.pixelmonmod.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.taltavex.pixelmonmod.InstallModActivity;
import com.taltavex.pixelmonmod.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.services.core.misc.Utilities;

public class ModDownloadFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Button btn_download;

    private String mParam1;
    private String mParam2;

    public ModDownloadFragment() {
        // Required empty public constructor
    }

    public static ModDownloadFragment newInstance(String param1, String param2) {
        ModDownloadFragment fragment = new ModDownloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Holds the IronSource banner. It is emptied if the banner fails to load.
     */
    private RelativeLayout mBannerContainer;
    IronSourceBannerLayout banner;

    String unityGameID = "YOUR_UNITY_GAME_ID";
    String AdIdBanner ="Banner_Android";
    Boolean testMode = false;
    String Sku="gold_pokecraft";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**
         * Start mAds fonctions
         */


        StartAppAd startAppAd =  new StartAppAd(getActivity());
        // Preloads an interstitial. The click handler later shows one through the static
        // StartAppAd.showAd.
        startAppAd.loadAd();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mod_download, container, false);

        mBannerContainer = view.findViewById(R.id.banner_container);
        // A banner is created for each created view, then inserted at index 0 of the container at
        // full width and wrapped height.
        banner = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBannerContainer.addView(banner, 0, layoutParams);
        banner.setBannerListener(new BannerListener() {
            @Override public void onBannerAdLoaded() { }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                //remove banner view
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBannerContainer.removeAllViews();
                    }
                });

            }

            @Override public void onBannerAdClicked() { }
            @Override public void onBannerAdScreenPresented() { }
            @Override public void onBannerAdScreenDismissed() { }
            @Override public void onBannerAdLeftApplication() { }
        });

        IronSource.loadBanner(banner);


        /**
         * end mAds code
         */


        int i = getArguments().getInt("position");
        btn_download = view.findViewById(R.id.btn_download);

        CircularProgressIndicator progressIndicator = view.findViewById(R.id.indicator_circular);


        // show the download button after a short delay
        Handler handler = new Handler();
        // After 2500 ms the spinner is hidden and the download button appears. Nothing else is
        // awaited.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressIndicator.setVisibility(View.GONE);
                btn_download.setVisibility(View.VISIBLE);
            }
        }, 2500);


        btn_download.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //firstly we detroyed the banner
                IronSource.destroyBanner(banner);

                Intent intent = new Intent(getContext(), InstallModActivity.class);
                // Passes the mod index on to InstallModActivity.
                intent.putExtra("position",i);
                startActivity(intent);

                StartAppAd.showAd(getActivity());

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the banner bound to this view when the view hierarchy is destroyed.
        IronSource.destroyBanner(banner);
    }


    /**
     * Reads a boolean from the named preferences file, returning false when the key was never
     * written.
     */
    private Boolean getSubFromPref(String keyPref,String key){
        SharedPreferences subPref = getActivity().getSharedPreferences(keyPref, Context.MODE_PRIVATE);

        return  subPref.getBoolean(key, false);

    }
}
