// Stand-in for Google Mobile Ads: an ad error.
package com.google.android.gms.ads;

public class AdError {
}
