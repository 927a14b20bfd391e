/*
 * Walks the asset tree depth first. A path whose listing is empty is returned as a file; otherwise
 * each child is walked.
 */
package com.dravitia.util;

import android.app.Activity;

import java.io.IOException;
import java.util.Vector;

public class FileUtil {

	/**
	 * Every asset file path under dir, recursively, e.g. "zip/a.txt" and "zip/sub/b.txt".
	 */
	public static Vector<String> getAssetsFiles(String dir, Activity a) {
		Vector<String> files = new Vector<String>();
		try {
			String[] names = a.getAssets().list(dir);
			// An empty asset folder also lists as empty, so it is returned as if it were a file.
			// An IOException drops only that branch.
			if (names.length == 0) {
				files.add(dir);
			}
			for (String name : names) {
				files.addAll(getAssetsFiles(dir + "/" + name, a));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}
}
