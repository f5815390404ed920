package com.example;

/**
 * Automatic constants that the build system produces based on your build configurations and properties.
 * <p>
 * BuildConfig provides constants including the package name, build type, signing and version information.
 */
public final class BuildConfig {

  /**
   * The Application ID defined in Gradle.
   */
  public static final String APPLICATION_ID = "sa.dar.furniture";

  /**
   * The version name defined in Gradle.
   */
  public static final String VERSION_NAME = "1.0";

  /**
   * Indicates if the application is configured to debug profile.
   */
  public static final boolean DEBUG = false;

  /**
   * The build variant name.
   */
  public static final String BUILD_TYPE = "release";

  /**
   * The version code defined in Gradle.
   */
  public static final int VERSION_CODE = 1;

  /**
   * The backend base URL used by the app.
   */
  public static final String DAR_API_BASE_URL = "https://api.shop.example";

  /**
   * Privacy policy URL referenced from the app.
   */
  public static final String DAR_PRIVACY_URL = "https://shop.example/privacy";

  /**
   * Account deletion URL.
   */
  public static final String DAR_DELETE_ACCOUNT_URL = "https://shop.example/delete-account";
}
