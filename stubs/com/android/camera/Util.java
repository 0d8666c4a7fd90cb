// Stand-in for com.android.camera.Util of the AOSP Camera app: only the members that
// com.android.camera.ui.ResourceTexture calls.
package com.android.camera;

public class Util {

	public static <T> T checkNotNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	public static boolean isPowerOf2(int n) {
		return n > 0 && (n & (n - 1)) == 0;
	}

	public static void Assert(boolean cond) {
		if (!cond) {
			throw new AssertionError();
		}
	}
}
