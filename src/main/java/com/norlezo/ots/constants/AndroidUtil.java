/*
 * Looks up string resources by name at runtime; the error variant derives the name from the error
 * code key and formats in the code name.
 */
package com.norlezo.ots.constants;

import android.content.Context;

import com.norlezo.ots.api.model.ErrorDetails;

public class AndroidUtil {
	private AndroidUtil() {
	}

	public static String lookupString(Context context, String resourceName) {
		int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
		return context.getString(resId);
	}

	public static String lookupString(Context context, ErrorDetails responseError) {
		// Dots become underscores, so a key a.b.c resolves the resource a_b_c.
		String resourceName = responseError.getErrorCodeKey().replaceAll("\\.", "_");
		String errorCodeName = responseError.getErrorCodeName();
		int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
		return context.getString(resId, errorCodeName);
	}
}
