/*
 * Holds the path suffix arrays that ServerHosts.pathTable arranges, and builds a geocoding URL
 * template during class initialization. HSApplication must exist before this class loads, because
 * both initializers call it.
 */
package com.dranetor.consumer.config;

import com.dranetor.consumer.ConfigKeys;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.DisplayDensity;
import com.vijayadiagnostic.app.R;

public class ServerPaths {
    /**
     * Static initializers run in textual order, so this is built before the static block below.
     * "%s" is left for a "lat,lng" value filled in with String.format, and the key comes from a
     * string resource.
     */
    public static final String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s&sensor=false&key=" + HSApplication.getInstance().getString(R.string.google_map_key);

    static {
        String bannerUrl = "https://images.carepoint.example/dashboard/reports/img_reports_banner_" + DisplayDensity.currentDensity().getLabel() + ".png";
        // Runs once, on first use of ServerPaths.
        ConfigKeys.init();
    }

    static final String[] localPaths = {"8080/CareAppServices/", "8080/POZAppServices/", "3001/", ""};
    static final String[] localPathsAlt = {"8081/CareAppServices/", "8081/POZAppServices/", "3001/", ""};

    static final String[] localPathsDev = {"8080/CareAppServices/", "8080/POZAppServices/", "3000/", ""};
    static final String[] localPorts = {"8082", "8082", "3000", "3000"};

    /**
     * These begin with "/" because the QA host has no trailing slash. "api-qa.carepoint.example"
     * plus "/QA4CareAppServices/" gives a single separator.
     */
    static final String[] qa4Paths = {"/QA4CareAppServices/", "/QA4POZAppServices/", "", ""};
    static final String[] qa4PathsAlt = {"/QA4CareAppServices/", "/QA4POZAppServices/", "", ""};


    static final String[] stagingPaths = {"CareAppServices/", "POZAppServices/", "3001/", ""};
    static final String[] stagingPathsAlt = {"CareAppServices/", "POZAppServices/", "3000/", ""};


    static final String[] emptyPaths = {"", "", "", ""};
    static final String[] emptyPathsAlt = {"", "", "", ""};

    static final String[] prodPaths = {"CareAppServices/", "POZAppServices/", "", ""};
    static final String[] prodPathsAlt = {"CareAppServices/", "POZAppServices/", "", ""};


    static final String[] blankPaths = {"", "", "", ""};
}
