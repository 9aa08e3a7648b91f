/*
 * Holds the server API base URL, which the dlinepay.base_url system property can override, and the
 * fixed APK download URL.
 */
package com.taldeza.dlinepay;

public class Constants {

    // सर्वर API का मुख्य लिंक
    public static final String BASE_URL = System.getProperty("dlinepay.base_url", "http://203.0.113.10/app/api/");

    // APK फाइल का लिंक
    public static final String APK_URL = "http://203.0.113.10/app/apk/app.apk";
}
