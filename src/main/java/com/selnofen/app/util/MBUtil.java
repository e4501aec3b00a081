/*
 * Reports connectivity by resolving AppConstants.NETWORK_TEST_URL through DNS; any exception from
 * the lookup gives false.
 */
package com.selnofen.app.util;

import com.selnofen.app.config.AppConstants;

import java.net.InetAddress;

public class MBUtil {

    public static boolean isInternetAvailable() {
        try {
            // The lookup blocks until DNS answers or fails, so call this off the main thread.
            InetAddress ipAddr = InetAddress.getByName(AppConstants.NETWORK_TEST_URL);
            return !ipAddr.equals("");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
