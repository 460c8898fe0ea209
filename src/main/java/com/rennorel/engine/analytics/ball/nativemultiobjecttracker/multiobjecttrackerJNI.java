/*
 * Holds the single native entry point of the multiobjecttracker_jni library and loads the library
 * in its static block. It uses the same steps as the Kalman filter loader: the library path first,
 * then a per-platform copy from class-path resources written to a temporary file. On any fallback
 * failure, the first UnsatisfiedLinkError is what escapes.
 */
package com.rennorel.engine.analytics.ball.nativemultiobjecttracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class multiobjecttrackerJNI {

	/**
	 * jarg1 to jarg4 are cost_matrix, rows, cols and assignments from the wrapper, in that order.
	 */
	public final static native void min_cost_assignment(int[] jarg1, int jarg2, int jarg3, int[] jarg4);

	static {
		try {
			System.loadLibrary("multiobjecttracker_jni");
		} catch (UnsatisfiedLinkError e) {
			String nativeLibraryName = "multiobjecttracker_jni";
			String osName = System.getProperty("os.name");
			// A 32-bit or other non-aarch64 JVM still looks in the x64 folder.
			String arch = Objects.equals(System.getProperty("os.arch"),"aarch64") ? "arm64" : "x64";
			String extractedLibraryName = System.mapLibraryName(nativeLibraryName);
			String libRelativePath = "/" + extractedLibraryName;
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
				// With a null suffix the temp name ends in .tmp, and a null directory means the
				// default temporary directory.
				nativeLibrary = File.createTempFile(extractedLibraryName, null, null);
			} catch (IOException e2) {
				System.err.println("Unable to create temporary file for native library " + nativeLibraryName + ".\n" + e2);
				throw e;
			}
			try (
					InputStream inputStream = multiobjecttrackerJNI.class.getResourceAsStream(libRelativePath);
					OutputStream outputStream = new FileOutputStream(nativeLibrary)
			) {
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
				// This cleans up after a failure; a successful copy is instead removed at JVM
				// exit.
				nativeLibrary.delete();
				System.err.println("Unable to extract native library " + nativeLibraryName + " from resources.\n" + e1);
				throw e;
			}
			// Finally, load the temporary library:
			System.load(nativeLibrary.getAbsolutePath());
		}
	}
}
