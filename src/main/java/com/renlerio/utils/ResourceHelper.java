package com.renlerio.utils;

import android.content.Context;

/** Looks up resources by name, for images named after a level number. */
public class ResourceHelper {

	/** The id of the drawable called name, or 0 when there is none. */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
