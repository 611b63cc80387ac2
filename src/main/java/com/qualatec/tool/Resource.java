/*
 * Looks up Android resource IDs and values by name at run time in the app's own package, returning
 * 0, or null for strings, when nothing matches.
 */
package com.qualatec.tool;

import android.content.Context;

public class Resource
{   
	public static int getIdentifier(Context context, String name, String resType, String resPackage)
	{
		int ret = 0;
		// A null context, or a null or empty name, skips the lookup and yields 0, which the
		// platform lookup also returns for an unknown name.
		if (context != null && name != null && name.length() != 0)
		{
			ret = context.getResources().getIdentifier(name, resType, resPackage);
		}
		return ret;
	}
	
	public static int getId(Context context, String name)
	{
		// context must not be null here, since getPackageName runs before the null check in
		// getIdentifier.
		return getIdentifier(context, name, "id", context.getPackageName());
	}

	public static String getString(Context context, String name)
	{
		int stringId = getIdentifier(context, name, "string", context.getPackageName());
		
		return stringId == 0 ? null : context.getResources().getString(stringId);
	}

	public static int getDrawable(Context context, String name)
	{
		return getIdentifier(context, name, "drawable", context.getPackageName());
	}
	
	public static int getLayout(Context context, String name)
	{
		return getIdentifier(context, name, "layout", context.getPackageName());
	}
	
	public static int getStyles(Context context, String styleName)
	{
		return getIdentifier(context, styleName, "style", context.getPackageName());
	}

	public static int getColor(Context context, String name)
	{
		int colorId = getIdentifier(context, name, "color", context.getPackageName());
		// A missing color returns 0, the same value as fully transparent black.
		return colorId == 0 ? 0 : context.getResources().getColor(colorId);
	}


}
