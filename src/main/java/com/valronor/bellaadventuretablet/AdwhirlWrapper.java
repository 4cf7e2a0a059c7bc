/*
 * Implements the ad layout's callback interface with a constructor and a generic callback that
 * both do nothing.
 */
package com.valronor.bellaadventuretablet;

import android.app.Activity;
import android.content.Context;

import com.adwhirl.AdWhirlLayout;

public class AdwhirlWrapper implements AdWhirlLayout.AdWhirlInterface {
	public AdwhirlWrapper(AdWhirlLayout adWhirlLayout, Activity activity, Context context) {
	}

	@Override
	public void adWhirlGeneric() {
	}	
}
