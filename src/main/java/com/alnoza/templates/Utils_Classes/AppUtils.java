package com.alnoza.templates.Utils_Classes;

/**
 * Addresses the template browsers load from: the interstitial's ad unit and the two master JSONs.
 */
public class AppUtils {
    public static final String FULL_SCREEN_AD_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String GREETINGS_MASTER_JSON_URL = "https://templates.example/greetings/master.json";
    public static final String TEMPLATES_MASTER_JSON_URL = "https://templates.example/templates/master.json";
}
