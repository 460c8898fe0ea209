package ai.velderia.health.studies;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ai.velderia.health.studies";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.24.0";
  public static final int VERSION_CODE = 28945;
}
