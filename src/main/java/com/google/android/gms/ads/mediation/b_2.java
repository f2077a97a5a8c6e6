/*
 * Generic interface with a single method, i, taking an x3.a_2 value; its parameters default to
 * non-null.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface b_2<MediationAdT, MediationAdCallbackT> {
  public void i(@RecentlyNonNull x3.a_2 adError);
}
