/*
 * Lists the mods from GlobalVariable.mods_list in a RecyclerView. When GlobalVariable.Ads is on,
 * native ad rows take every fourth position after the first. Each mod row shows its image, title
 * and content type, with a lock that depends on two preference files: "sub" for the subscription
 * flag and "unlocked" for mods already opened, keyed by mod title. Tapping a row replaces the
 * container with a ModStartFragment carrying the mod's index. Locked mods first need either the
 * subscription or a rewarded video chosen in a dialog, and opening one records it as unlocked.
 */
package com.taltavex.pixelmonmod.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.taltavex.pixelmonmod.R;
import com.taltavex.pixelmonmod.utility.GlobalVariable;
import com.taltavex.pixelmonmod.utility.ModModel;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnUserEarnedRewardListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerView;

    RVAdapter rva;

    RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * View type codes returned by getItemViewType. IS_AD selects the native ad layout in
     * onCreateViewHolder.
     */
    private static final int IS_AD = 0;
    private static final int NOT_AD = 1;

    /**
     * Same key that StartTrialActivity writes after a purchase. getSubFromPref reads it to decide
     * subscriber behaviour.
     */
    String Sku="gold_pokecraft";

    private String mParam1;
    private String mParam2;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the process-wide IronSource rewarded-video listener, which a later call elsewhere
        // would replace. All its callbacks are empty.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {

            }

            /**
             * Invoked when there is a change in the ad availability status.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
            }

            /**
             * Invoked when the Rewarded Video failed to show
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {

            }

            /**
             * Invoked when the video ad was clicked.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }

            /**
             * Invoked when the video ad starts playing.
             */
            @Override
            public void onRewardedVideoAdStarted() {
            }

            /**
             * Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {

            }
        });

        // The arguments are read only when newInstance supplied a bundle.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // IronSource is told about resume and pause so its ads follow the host activity's state.
        IronSource.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    public void onInitializationComplete() {
        loadAd();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv);

        // Item changes will not resize the RecyclerView itself, so layout passes are cheaper.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(llm);

        // The global list is copied because the adapter inserts null ad placeholders into its
        // list. Those inserts then land in this copy, and GlobalVariable.mods_list is left
        // unchanged.
        List<ModModel> mod_list = new ArrayList();

        for (ModModel modModel : GlobalVariable.mods_list) {
            mod_list.add(modModel);
        }

        rva = new RVAdapter(mod_list);

        recyclerView.setAdapter(rva);





    }


    /**
     * Swaps the container's content for the given fragment and pushes a back-stack entry named by
     * title. Nothing happens while the activity is finishing.
     */
    public void setFragmentManager(Fragment fragment, String title) {
        if (!getActivity().isFinishing()) {
            //get the new fragment manager
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            //begin the transaction using the fragment manager
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //pass the new fragment into the current view
            fragmentTransaction.replace(R.id.container, fragment);
            //add the fragment into the backstack
            fragmentTransaction.addToBackStack(title);
            //commit the transaction
            fragmentTransaction.commit();
            // Runs the committed transaction now instead of on a later main-thread pass.
            fragmentManager.executePendingTransactions();
        }
    }



    void loadAd(){

        if (GlobalVariable.Ads) {
        }
    }




    /**
     * Holder for a native ad row. Its TemplateView is filled once the ad loads.
     */
    public class adViewHolder extends RecyclerView.ViewHolder{

        TemplateView Adtemplate;

        public adViewHolder( View itemView) {
            super(itemView);
            Adtemplate = itemView.findViewById(R.id.my_template);
        }

    }

    /**
     * Binds the mod list, in which null entries mark ad slots, to mod cards and native ad rows.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        List<ModModel> mods;



        RVAdapter(List<ModModel> mods){
            this.mods = mods;
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // GlobalVariable.Ads is checked again here, so an IS_AD type still inflates a mod card
            // when ads are off.
            if(viewType==IS_AD&&GlobalVariable.Ads){

                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ads,parent, false);

                return new adViewHolder(adView);
            }else{

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_cardview_item, parent, false);

                return new ModViewHolder(v);
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {


            // Only mod rows bind data. A null entry at a mod position leaves the holder as it was.
            if(getItemViewType(i)==NOT_AD){

                if(mods.get(i)!=null){
                    Glide.with(getContext())
                            .load( mods.get(i).getImage())
                            .into(((ModViewHolder)holder).img_mod);

                    ((ModViewHolder)holder).title.setText( mods.get(i).getTitle());
                    ((ModViewHolder)holder).type.setText( mods.get(i).getContent_type());
                    //a recycled holder may still show another mod's colour and lock
                    ((ModViewHolder)holder).type.setTextColor(Color.BLACK);
                    ((ModViewHolder)holder).img_lock.setVisibility(View.GONE);
                    ((ModViewHolder)holder).type_content_layout.setVisibility(View.VISIBLE);



                    // Subscribers see every mod as free. For non-subscribers, "Premium" text turns
                    // green and a "lock" mod shows either "Free content" or the lock icon with its
                    // type line hidden. Other types keep the defaults set just above.
                    if(getSubFromPref("sub",Sku)){
                        //subscribed: every mod is shown as free content
                        ((ModViewHolder)holder).type.setTextColor(Color.BLACK);
                        ((ModViewHolder)holder).type.setText("Free content");
                    }else{
                        //not subscribed: show the premium state
                        if( mods.get(i).getContent_type().equals("Premium")){
                            ((ModViewHolder)holder).type.setTextColor(Color.GREEN);

                        }else if( mods.get(i).getContent_type().equals("lock")){

                            //if its unlocked then we hide the lock image
                            if(getUnlockFromPref("unlocked", mods.get(i).getTitle())){
                                ((ModViewHolder)holder).img_lock.setVisibility(View.GONE);
                                ((ModViewHolder)holder).type.setText("Free content");
                                ((ModViewHolder)holder).type.setVisibility(View.VISIBLE);

                            }else{
                                ((ModViewHolder)holder).img_lock.setVisibility(View.VISIBLE);
                                ((ModViewHolder)holder).type_content_layout.setVisibility(View.GONE);
                            }


                        }


                    }

                    // The click handler captures the bound position i and rereads the list when
                    // tapped.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //check if the content is locked and not unlocked yet
                            if( mods.get(i).getContent_type().equals("lock")&&!getUnlockFromPref("unlocked", mods.get(i).getTitle())){

                                //check the premium subscription
                                if(getSubFromPref("sub",Sku)){

                                    //get the index of the current position

                                    int modIndex = mods.get(i).getIndex();

                                    //create bundle to set a page
                                    Bundle bundle = new Bundle();
                                    // ModStartFragment receives the mod's own index from its
                                    // model, not the row position, so ad rows don't offset it.
                                    bundle.putInt("position", modIndex);
                                    //creat new ModStartFragment to show at new Fragment
                                    Fragment fragment = new ModStartFragment();
                                    //excute bundle in ModStartFragment
                                    fragment.setArguments(bundle);

                                    // The back-stack entry is named with the numeric id of
                                    // nav_pixel_mod turned into a string.
                                    setFragmentManager(fragment, Integer.toString(R.id.nav_pixel_mod));

                                    // The unlock is recorded by title, so the mod stays open even
                                    // if the subscription flag is later cleared.
                                    setUnlockInPref("unlocked", mods.get(i).getTitle(),true);
                                }else{
                                    rewardedYesNo(mods,i);
                                }

                            }else if( mods.get(i).getContent_type().equals("lock")&&getUnlockFromPref("unlocked", mods.get(i).getTitle())){
                                int modIndex = mods.get(i).getIndex();

                                //create bundle to set a page
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", modIndex);
                                //creat new ModStartFragment to show at new Fragment
                                Fragment fragment = new ModStartFragment();
                                //excute bundle in ModStartFragment
                                fragment.setArguments(bundle);

                                setFragmentManager(fragment, Integer.toString(R.id.nav_pixel_mod));

                                setUnlockInPref("unlocked", mods.get(i).getTitle(),true);
                            } else{

                                //get the index of the current position

                                int modIndex = mods.get(i).getIndex();

                                //create bundle to set a page
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", modIndex);
                                //creat new ModStartFragment to show at new Fragment
                                Fragment fragment = new ModStartFragment();
                                //excute bundle in ModStartFragment
                                fragment.setArguments(bundle);

                                setFragmentManager(fragment, Integer.toString(R.id.nav_pixel_mod));
                            }

                        }
                    });

                }

            }else{
                if(GlobalVariable.Ads){
                    // Inserts a null placeholder so this slot belongs to the ad and the mod that
                    // was here shifts down one. Example: with ads on, binding position 4 inserts
                    // null at index 4 and the former fourth-index mod moves to 5. The guard stops
                    // a rebind from inserting twice.
                    if (mods.get(i) != null) mods.add(i, null);

                    // A new native ad request is made on every bind of an ad row. The template is
                    // filled later, when onNativeAdLoaded fires.
                    AdLoader adLoader = new AdLoader.Builder(getContext(), GlobalVariable.native_id)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {

                                    NativeTemplateStyle style = new NativeTemplateStyle.Builder().build();

                                    // The cast holds because an IS_AD row with ads on was created
                                    // as an adViewHolder in onCreateViewHolder.
                                    TemplateView template = ((adViewHolder)holder).Adtemplate;
                                    template.setStyles(style);
                                    template.setNativeAd(nativeAd);


                                }
                            }).build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                }



            }

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);


        }



        @Override
        public int getItemCount() {
            return mods.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The first row is always a mod, even though 0 % 4 == 0.
            if(position==0){
                return NOT_AD;
            }

            // Example: with ads on, positions 4, 8 and 12 are ads, while 1 to 3 and 5 to 7 are
            // mods.
            if(position%4==0&&GlobalVariable.Ads){
                return IS_AD;
            }
            return NOT_AD;
        }


        public class ModViewHolder extends RecyclerView.ViewHolder{
            CardView cv;
            ImageView img_mod;
            ImageView img_lock;
            TextView title;
            TextView type;
            LinearLayout type_content_layout;

            ModViewHolder(View itemView){
                super(itemView);

                cv = itemView.findViewById(R.id.cv);
                img_mod = itemView.findViewById(R.id.img_item);
                img_lock= itemView.findViewById(R.id.img_lock);
                title = itemView.findViewById(R.id.txt_title);
                type= itemView.findViewById(R.id.txt_type);
                type_content_layout= itemView.findViewById(R.id.type_content_layout);

            }
        }
    }



    /**
     * Returns false when the flag was never written, so users count as non-subscribers by default.
     */
    private Boolean getSubFromPref(String keyPref,String key){
        SharedPreferences subPref = getContext().getSharedPreferences(keyPref, Context.MODE_PRIVATE);

        return  subPref.getBoolean(key, false);

    }


    /**
     * Writes the unlock flag synchronously with commit(), so it is stored before the next bind
     * reads it.
     */
    private void setUnlockInPref(String keyPref,String key,Boolean value){
        SharedPreferences unlockPref = getContext().getSharedPreferences(keyPref, Context.MODE_PRIVATE);

        SharedPreferences.Editor unlockEditor = unlockPref.edit();

        unlockEditor.putBoolean(key, value);

        unlockEditor.commit();

    }


    private Boolean getUnlockFromPref(String keyPref,String key){
        SharedPreferences unlockPref = getContext().getSharedPreferences(keyPref, Context.MODE_PRIVATE);

        return  unlockPref.getBoolean(key, false);

    }

    /**
     * Offers a rewarded video to open a locked mod. If a video is available when Watch is tapped,
     * it is shown, the mod opens and the unlock is stored at once. If none is available, the
     * dialog just closes.
     */
    private void rewardedYesNo(List<ModModel> mods, int i ){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Open this mod ?");
        alertDialogBuilder.setMessage("To unclock this mod, watch a short video.");
        alertDialogBuilder.setPositiveButton("Watch",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Availability is read once, before the dialog closes. Only that snapshot decides
                // whether the mod opens.
                boolean adAvailable = IronSource.isRewardedVideoAvailable();

                dialog.dismiss();
                if(adAvailable) {

                    IronSource.showRewardedVideo();

                    //create bundle to set a page
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", mods.get(i).getIndex());
                    //creat new ModStartFragment to show at new Fragment
                    Fragment fragment = new ModStartFragment();
                    //excute bundle in ModStartFragment
                    fragment.setArguments(bundle);

                    setFragmentManager(fragment, Integer.toString(R.id.nav_pixel_mod));

                    setUnlockInPref("unlocked", mods.get(i).getTitle(),true);

                }
            }
        });


        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        //show dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {

    }
}
