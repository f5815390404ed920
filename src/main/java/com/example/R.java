package com.example;

/**
 * <p>The Android resource system keeps track of all non-code assets in your
 * project. You can access these resources in your application code using the
 * constants in this class. The Gradle plugin regenerates this class every time
 * you build your app to reflect the assets in your project.</p>
 *
 * <p>If IntelliJ IDEA cannot resolve the R class in your project, try rebuilding
 * your code. That process forces the class to regenerate.</p>
 */
public final class R {
  private R() {
  }

  public static final class color {
    public static int deep_forest = 2131099707;
    public static int muted_sage = 2131099730;
    public static int sand = 2131099743;
    public static int terracotta = 2131099754;
    public static int warm_ivory = 2131099759;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131230836;
    public static int ic_launcher_foreground = 2131230837;
    public static int ic_launcher_monochrome = 2131230838;
    public static int img_bed_linen = 2131230842;
    public static int img_chair_terracotta = 2131230843;
    public static int img_decor_ceramic = 2131230844;
    public static int img_hero_majlis = 2131230845;
    public static int img_lamp_alabaster = 2131230846;
    public static int img_sofa_boucle = 2131230847;
    public static int img_table_travertine = 2131230848;

    private drawable() {
    }
  }

  public static final class font {
    public static int amiri_bold = 2131296256;
    public static int amiri_regular = 2131296257;
    public static int cormorant_regular = 2131296258;
    public static int cormorant_semibold = 2131296259;
    public static int jakarta_bold = 2131296260;
    public static int jakarta_medium = 2131296261;
    public static int jakarta_regular = 2131296262;
    public static int jakarta_semibold = 2131296263;
    public static int tajawal_bold = 2131296264;
    public static int tajawal_medium = 2131296265;
    public static int tajawal_regular = 2131296266;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;

    private mipmap() {
    }
  }

  public static final class string {
    /**
     * The string resource associated with the string resource &apos;app_name&apos;.
     */
    public static int app_name = 2131755043;
    /**
     * The string resource associated with the string resource &apos;default_web_client_id&apos;.
     */
    public static int default_web_client_id = 2131755076;
    /**
     * The string resource associated with the string resource &apos;firestore_database_id&apos;.
     */
    public static int firestore_database_id = 2131755088;
    /**
     * The string resource associated with the string resource &apos;gcm_defaultSenderId&apos;.
     */
    public static int gcm_defaultSenderId = 2131755089;
    /**
     * The string resource associated with the string resource &apos;google_api_key&apos;.
     */
    public static int google_api_key = 2131755093;
    /**
     * The string resource associated with the string resource &apos;google_app_id&apos;.
     */
    public static int google_app_id = 2131755094;
    /**
     * The string resource associated with the string resource &apos;google_crash_reporting_api_key&apos;.
     */
    public static int google_crash_reporting_api_key = 2131755095;
    /**
     * The string resource associated with the string resource &apos;google_storage_bucket&apos;.
     */
    public static int google_storage_bucket = 2131755096;
    /**
     * The string resource associated with the string resource &apos;project_id&apos;.
     */
    public static int project_id = 2131755158;

    private string() {
    }
  }

  public static final class style {
    /**
     * The style resource associated with the style resource &apos;Theme.MyApplication&apos;.
     */
    public static int Theme_MyApplication = 2131820816;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131951616;
    public static int data_extraction_rules = 2131951617;

    private xml() {
    }
  }
}
