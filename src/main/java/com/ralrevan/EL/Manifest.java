/*
 * Exposes the package's custom permission names as string constants for code to reference.
 */
package com.ralrevan.EL;

public final class Manifest {
	public static final class permission {
		/**
		 * Permission for cloud-to-device messaging.
		 */
		public static final java.lang.String C2D_MESSAGE = "com.ralrevan.EL.permission.C2D_MESSAGE";
	}
}
