/*
 * Builds web links for articles, projects and companies on one portal host. Articles from the
 * listed free providers use the hash-routed path, and all others use the news path.
 */
package com.dortevan.trp.util;

import java.util.Arrays;
import java.util.List;

public class URLUtils {

    /**
     * Matched by exact, case-sensitive equality, so a null provider matches none of them.
     */
    private static final List<String> FREE_PROVIDERS = Arrays.asList(
            "TRP News", "Zawya News", "Reuters");

    public static boolean isFreeProvider(String provider) {
        return FREE_PROVIDERS.contains(provider);
    }

    public static String getArticleURL(String id, String provider) {
        if (FREE_PROVIDERS.contains(provider)) {
            return "https://portal.example/#/article/".concat(id);
        } else {
            return "https://portal.example/news/article/".concat(id);
        }
    }

    public static String getProjectURL(String id) {
        return "https://portal.example/projects/profile/".concat(id);
    }

    public static String getCompanyURL(String id) {
        return "https://portal.example/companies/profile/".concat(id);
    }


}
