/*
 * Declares the native entry points of the kalmanfilter_jni library and loads that library in a
 * static block, which runs once when the class is first initialized, before any native method can
 * be called. Loading first tries the library path. If that fails, it copies a bundled build for
 * the current OS and CPU from the class path into a temporary file and loads that file by absolute
 * path. Each failure in the fallback rethrows the first UnsatisfiedLinkError, which, being an
 * Error, leaves the class unusable.
 */
package com.rennorel.engine.analytics.ball.nativekalmanfilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class kalmanfilterJNI {

	/**
	 * Here jarg1 is MID_PREV; in every other method jarg1 is a handle returned by this method or
	 * by kf_copy.
	 */
	public final static native long kf_create(int jarg1, double jarg2, double jarg3, double jarg4, double jarg5);
	public final static native long kf_copy(long jarg1);
	public final static native void kf_destroy(long jarg1);
	public final static native void kf_predict_with_control(long jarg1, double jarg2, float[] jarg3, float[] jarg4, float[] jarg5);
	public final static native void kf_correct(long jarg1, double jarg2, float[] jarg3, float[] jarg4, float[] jarg5);
	public final static native void kf_extrapolate(long jarg1, double jarg2, float[] jarg3, float[] jarg4);
	public final static native void kf_set_floor(long jarg1, float jarg2);
	public final static native float kf_get_floor(long jarg1);
	public final static native void kf_reset_P_matrix(long jarg1);
	public final static native void kf_set_process_noise_loc_cov(long jarg1, double jarg2);
	public final static native void kf_set_process_noise_vel_cov(long jarg1, double jarg2);
	public final static native void kf_set_meas_noise_cov(long jarg1, double jarg2);
	public final static native double kf_get_process_noise_loc_cov(long jarg1);
	public final static native double kf_get_process_noise_vel_cov(long jarg1);
	public final static native double kf_get_meas_noise_cov(long jarg1);
	public final static native void kf_set_location(long jarg1, double jarg2, double jarg3, double jarg4);
	public final static native void kf_set_velocity(long jarg1, double jarg2, double jarg3, double jarg4);

	static {
		try {
			System.loadLibrary("kalmanfilter_jni");
		} catch (UnsatisfiedLinkError e) {
			String nativeLibraryName = "kalmanfilter_jni";
			String osName = System.getProperty("os.name");
			// Any architecture other than aarch64 maps to x64.
			String arch = Objects.equals(System.getProperty("os.arch"),"aarch64") ? "arm64" : "x64";
			// For example, on Linux aarch64 this gives libkalmanfilter_jni.so, and the resource
			// path below becomes /linux_arm64/libkalmanfilter_jni.so.
			String extractedLibraryName = System.mapLibraryName(nativeLibraryName);
			String libRelativePath = "/" + extractedLibraryName;
			// An unmatched OS name keeps the path at the class path root.
			if (osName.startsWith("Linux")) {
				libRelativePath = "/linux_" + arch + libRelativePath;
			} else if (osName.startsWith("Mac")) {
				libRelativePath = "/macos_" + arch + libRelativePath;
			} else if (osName.startsWith("Windows")) {
				libRelativePath = "/mingw_" + arch + libRelativePath;
			}

			// Pipe a native library resource into a temporary file:
			File nativeLibrary;
			try {
				nativeLibrary = File.createTempFile(extractedLibraryName, null, null);
			} catch (IOException e2) {
				System.err.println("Unable to create temporary file for native library " + nativeLibraryName + ".\n" + e2);
				// The temp-file error is only printed; callers see the original link error.
				throw e;
			}
			try (
					InputStream inputStream = kalmanfilterJNI.class.getResourceAsStream(libRelativePath);
					OutputStream outputStream = new FileOutputStream(nativeLibrary)
			) {
				// A missing resource is turned into an exception, so the catch below cleans up and
				// reports it the same way as a read failure.
				if (inputStream == null) {
					System.err.println("Unable to locate native library " + nativeLibraryName + " in resources.");
					throw new NullPointerException("inputStream == null");
				}
				byte[] buf = new byte[1024];
				int i;
				while ((i = inputStream.read(buf)) != -1) {
					outputStream.write(buf, 0, i);
				}
				// Remove the extracted library when the JVM exits.
				nativeLibrary.deleteOnExit();
			} catch (Exception e1) {
				// The temp file already exists at this point and may be half written, so it is
				// removed before rethrowing.
				nativeLibrary.delete();
				System.err.println("Unable to extract native library " + nativeLibraryName + " from resources.\n" + e1);
				throw e;
			}
			// Finally, load the temporary library:
			System.load(nativeLibrary.getAbsolutePath());
		}
	}
}
