/*
 * Extends a_2 with no fields or methods of its own. The constructor forwards its first ten
 * arguments, in the same order, to the a_2 constructor.
 */
package com.google.android.gms.ads.mediation;

import a5.yq;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {

  public e_2(Context context, String firstString, Bundle firstBundle, Bundle secondBundle,
      boolean flag, Location loc, int firstInt, int secondInt, String secondString, String thirdString, yq config) {
    super(context, firstString, firstBundle, secondBundle, flag, loc, firstInt, secondInt, secondString, thirdString);
  }
}
