/* Stand-in for Google's native ad templates, which no registry here serves. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/** Shows the word "Ad" once it is given a native ad. */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Styles are ignored here.
     */
    public void setStyles(NativeTemplateStyle style) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setPadding(24, 24, 24, 24);
        addView(label);
    }
}
