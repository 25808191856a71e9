/*
 * Builds the dialog in its constructor. Each of the two buttons passes its own string to
 * saveConsent, which stores it and then closes the dialog. If the dialog is closed any other way,
 * no answer is saved.
 */
package com.taltavex.pixelmonmod.utility;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.taltavex.pixelmonmod.R;

/** Asks whether ads may be personalised, and saves the answer as admob_consent. */
public class adMobDialogSelect extends Dialog {

    public adMobDialogSelect(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_admob_consent);
        findViewById(R.id.btn_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConsent("PERSONALIZED");
            }
        });
        findViewById(R.id.btn_non_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConsent("NON_PERSONALIZED");
            }
        });
    }

    private void saveConsent(String consent) {
        // commit writes synchronously before dismiss runs, so the answer is already stored when
        // any dismiss listener reads it.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("admob_consent", consent).commit();
        dismiss();
    }
}
