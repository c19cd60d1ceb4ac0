package com.nordatra.eseeplugin.utils;

import android.content.Context;

/**
 * Looks up resources by name in the app's package, so the plug-in's code needs no R class of
 * its own. A name that is not found gives 0.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
