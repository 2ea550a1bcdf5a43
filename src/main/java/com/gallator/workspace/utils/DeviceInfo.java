/*
 * Reports whether the device counts as a tablet by reading the isLarge boolean resource through
 * the context.
 */
package com.gallator.workspace.utils;

import android.content.Context;

import com.gallator.workspace.R;

public class DeviceInfo {

	public static Boolean isTablet(Context context) {
		Boolean isTablet = false;
		isTablet = context.getResources().getBoolean(R.bool.isLarge);

	    return isTablet;
	}
}
