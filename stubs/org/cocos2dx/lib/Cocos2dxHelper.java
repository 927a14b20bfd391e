/* Stand-in for the cocos2d-x engine's helper, with the two members this layer calls. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity = null;

	/**
	 * Only stores the activity here, unlike cocos2d-x's init, which also sets up engine state.
	 */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	/** The app's files folder, ending in "/". */
	public static String getWriteableDir() {
		return sActivity.getFilesDir().getAbsolutePath() + "/";
	}
}
