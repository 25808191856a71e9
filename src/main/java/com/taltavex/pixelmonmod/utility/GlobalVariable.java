/*
 * Static fields start out null or false in each new process, and the list starts empty. Any reader
 * that runs before the config has been read therefore sees no IDs, no switches and no mods.
 */
package com.taltavex.pixelmonmod.utility;

import java.util.ArrayList;
import java.util.List;

/** What SplashActivity reads from the config server, for the whole app. */
public class GlobalVariable {
    public static boolean Ads;
    public static String app_open_id;
    public static String banner_id;
    public static String interstitiel_id;
    public static String native_id;
    public static String rewarded_id;
    public static String startapp_id;
    public static boolean startapp_test;
    public static String ironsource_id;
    public static boolean Subscription;
    public static List<ModModel> mods_list = new ArrayList<>();
}
