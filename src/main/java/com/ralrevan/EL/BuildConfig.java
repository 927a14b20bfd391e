package com.ralrevan.EL;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
