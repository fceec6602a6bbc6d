// Stand-in for Google Mobile Ads: the reward a rewarded ad grants.
package com.google.android.gms.ads.k0;

public class a {
}
