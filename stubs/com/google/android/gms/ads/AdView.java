/*
 * Stand-in for the ad SDK's banner view (the real ad service is not rebuilt here). It inflates
 * from a layout like any View, shows nothing and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
    }

    public void pause()
    {
    }

    public void resume()
    {
    }
}
