/*
 * Shows one mod's detail page, picked by the "position" argument from the shared mods_list. Its
 * start button swaps the container to ModDownloadFragment, passing on the same position. That
 * transaction goes on the back stack, so Back returns to this page.
 */
package com.taltavex.pixelmonmod.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.taltavex.pixelmonmod.R;
import com.taltavex.pixelmonmod.utility.GlobalVariable;
import com.taltavex.pixelmonmod.utility.ModModel;

public class ModStartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mod_start, container, false);

        // Precondition: the arguments carry a "position" that is a valid index into
        // GlobalVariable.mods_list, and that list is already filled when the view is created.
        int i = getArguments().getInt("position");
        ModModel mod = GlobalVariable.mods_list.get(i);

        Glide.with(getContext()).load(mod.getImage()).into((ImageView) view.findViewById(R.id.img_item));
        ((TextView) view.findViewById(R.id.txt_title)).setText(mod.getTitle());
        ((TextView) view.findViewById(R.id.txt_description)).setText(mod.getDescription());

        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                Fragment fragment = new ModDownloadFragment();
                fragment.setArguments(bundle);
                // Pushed on the back stack under the nav_pixel_mod id as its name, so popping it
                // brings this page back instead of leaving the activity.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(Integer.toString(R.id.nav_pixel_mod))
                        .commit();
            }
        });
        return view;
    }
}
