/*
 * Stand-in for the ad SDK's request (the real ad service is not rebuilt here): an empty request
 * that AdView accepts and ignores.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
