/*
 * Stand-in (stubs/): the site's public address, a setting.
 */
package edu.cmu.pslc.datashop.util;

/** The site's public address: system property pl2.siteUrl, default http://localhost:8080. */
public final class DataShopInstance {
    private DataShopInstance() {
    }

    /**
     * The site's base URL.
     * @return the URL
     */
    public static String getDatashopUrl() {
        return System.getProperty("pl2.siteUrl", "http://localhost:8080");
    }
}
