package com.rennorel.engine.nativetensorflowlite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class NativeTensorflowLite {
  static void loadSystemLibrary(String name) {
    try {
      // Let's first try to load JNI symbols from system libraries.
      // This could succeed if the JNI library exists in java.library.path.
      System.loadLibrary(name);
    } catch (UnsatisfiedLinkError e) {
      // Couldn't load JNI symbols from system libraries. Try to extract JNI libraries from resources.
      // Figure out the right path for our platform and architecture.
      String os = System.getProperty("os.name");
      String architecture = System.getProperty("os.arch");
      String base = "/";
      // Any architecture other than "aarch64" is treated as x64, so every other CPU gets the x64
      // resource directory.
      architecture = Objects.equals(architecture, "aarch64") ? "arm64" : "x64";
      String library = System.mapLibraryName(name);
      // An operating system not matched below falls back to the library at the resource root, e.g.
      // "/" plus the platform-mapped library name.
      String path = base + library;
      if (os.startsWith("Linux")) {
        path = base + "linux_" + architecture + "/" + library;
      } else if (os.startsWith("Mac")) {
        path = base + "macos_" + architecture + "/" + library;
      } else if (os.startsWith("Windows")) {
        path = base + "mingw_" + architecture + "/" + library;
      }

      // Create a temporary file to copy the native library to.
      File file = null;
      try {
        // The mapped library name is used as the prefix, and the null suffix gives the default
        // ".tmp" in the system temp directory.
        file = File.createTempFile(library, /* suffix= */ null, /* directory= */ null);
      } catch (IOException ioException) {
        System.err.println(
                "Unable to create temporary file for native library "
                        + name
                        + ".\n"
                        + ioException);
        // Throw original exception that contains information about the missing system library.
        throw e;
      }

      // Copy the library resource to a temporary file.
      try (InputStream inputStream = NativeTensorflowLite.class.getResourceAsStream(path);
           OutputStream outputStream = new FileOutputStream(file)) {
        if (inputStream == null) {
          System.err.println("Unable to locate native library " + name + " in resources.");
          // Thrown so the catch below deletes the empty temp file and rethrows the original link
          // error.
          throw new NullPointerException("inputStream == null");
        }
        byte[] buffer = new byte[1024];
        for (int len; (len = inputStream.read(buffer)) != -1; ) {
          outputStream.write(buffer, 0, len);
        }
        // Deletion on exit is registered only after a complete copy. A failed copy deletes the
        // file at once below.
        file.deleteOnExit(); // Delete the temporary file when the JVM terminates.
      } catch (Exception exception) {
        file.delete();
        System.err.println(
                "Unable to extract native library "
                        + name
                        + " from resources.\n"
                        + exception);
        // Throw original exception that contains information about the missing system library.
        throw e;
      }

      // Now let's load the JNI symbols from the extracted library.
      System.load(file.getAbsolutePath());
    }
  }

  public static void init() {
    loadSystemLibrary("tensorflowlite_jni");
  }
}
