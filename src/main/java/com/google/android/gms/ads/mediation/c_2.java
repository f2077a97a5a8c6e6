/*
 * Subclass of a_2 that adds no state or behaviour of its own. Its one constructor passes the
 * context, a string, two bundles, a flag, a location, two ints and two more strings on to the a_2
 * constructor in that order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class c_2 extends a_2 {
  public c_2(
      @RecentlyNonNull Context context,
      @RecentlyNonNull String defaultValue,
      @RecentlyNonNull Bundle defaultValue1,
      @RecentlyNonNull Bundle defaultValue2,
      boolean defaultValue3,
      Location defaultValue4,
      int defaultValue5,
      int defaultValue6,
      @RecentlyNonNull String defaultValue7,
      x3.e_2 defaultValue8,
      @RecentlyNonNull String defaultValue9) {
    super(context, defaultValue, defaultValue1, defaultValue2, defaultValue3, defaultValue4, defaultValue5, defaultValue6, defaultValue7, defaultValue9);
  }
}
