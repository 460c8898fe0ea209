/*
 * Declares the native conversion routines that bufferutils calls and, in a static initializer,
 * binds them to the bufferutils_jni library before any of them can run. Loading first tries the
 * normal library path; if that fails, it copies a platform-specific copy bundled as a class-path
 * resource into a temporary file and loads that file by absolute path. Each failure along the
 * fallback rethrows the original UnsatisfiedLinkError, so class initialization fails and later
 * uses of the class fail as well.
 */
package com.rennorel.engine.nativecore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class bufferutilsJNI {
    public final static native void uint8_to_float32_buffer(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3);
    public final static native void int8_to_float32_buffer(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3);
    public final static native void uint8_to_float32_buffer_zero_mean(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3);
    public final static native void uint8_to_float32_buffer_zero_mean_scaled(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3, float jarg4);
    public final static native void uint8_to_float32_buffer_normalize_fallback(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3, float jarg4, float jarg5);
    public final static native void uint8_to_float32_buffer_zero_mean_c(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3);
    public final static native void uint8_to_float32_buffer_normalize_rgb(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9);
    public final static native void uint8_to_float32_buffer_normalize_rgba(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9, float jarg10, float jarg11);
    public final static native void uint8_to_float32_buffer_normalize_swizzle(java.nio.ByteBuffer jarg1, java.nio.FloatBuffer jarg2, int jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9, float jarg10, float jarg11, int jarg12, int jarg13, int jarg14, int jarg15, int jarg16, int jarg17);

    static {
        try {
                System.loadLibrary("bufferutils_jni");
        } catch (UnsatisfiedLinkError e) {
            // Fall back to extracting the bundled platform library from resources
            String nativeLibraryName = "bufferutils_jni";
            // mapLibraryName adds the platform prefix and suffix, for example
            // libbufferutils_jni.so on Linux, and the leading slash makes the resource lookup
            // start at the class-path root.
            String nativeLibraryExtension = System.mapLibraryName(nativeLibraryName);
            String extractedLibraryPathname = "/" + nativeLibraryExtension;
            String osName = System.getProperty("os.name");
            String archName = System.getProperty("os.arch");
            // Any architecture other than aarch64 is given the x64 directory name.
            if (Objects.equals(archName, "aarch64")) {
                archName = "arm64";
            } else {
                archName = "x64";
            }
            // On Linux aarch64 the path becomes /linux_arm64/libbufferutils_jni.so; an OS name
            // matching none of the three prefixes leaves the file at the resource root.
            if (osName.startsWith("Linux")) {
                extractedLibraryPathname ="/linux_" + archName + extractedLibraryPathname;
            } else if (osName.startsWith("Mac")) {
                extractedLibraryPathname ="/macos_" + archName + extractedLibraryPathname;
            } else if (osName.startsWith("Windows")) {
                extractedLibraryPathname ="/mingw_" + archName + extractedLibraryPathname;
            }
            File extractedLibraryFile;
            try {
                // The mapped name serves as the temp-file prefix; the null suffix and directory
                // give a .tmp file in the default temporary directory.
                extractedLibraryFile = File.createTempFile(nativeLibraryExtension, null, null);
            } catch (IOException ex) {
                System.err.println("Unable to create temporary file for native library " + nativeLibraryName + ".\n"
                    + ex);
                throw e;
            }
            try
                (InputStream inputStream = bufferutilsJNI.class.getResourceAsStream(extractedLibraryPathname);
                OutputStream outputStream = new FileOutputStream(extractedLibraryFile))
            {
                // A missing resource is turned into an exception so the catch below deletes the
                // empty temp file and reports it the same way as a copy error.
                if (inputStream == null) {
                    System.err.println("Unable to locate native library " + nativeLibraryName + " in resources.");
                    throw new NullPointerException("inputStream == null");
                }
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // Deletion at exit is registered only after a complete copy; on failure the file
                // is deleted at once instead.
                extractedLibraryFile.deleteOnExit();
            } catch (Exception ex) {
                extractedLibraryFile.delete();
                System.err.println("Unable to extract native library " + nativeLibraryName
                    + " from resources.\n" + ex);
                throw e;
            }
            // Runs after the try-with-resources has closed the output stream, so the file is fully
            // written when it is loaded.
            System.load(extractedLibraryFile.getAbsolutePath());
        }
    }
}
