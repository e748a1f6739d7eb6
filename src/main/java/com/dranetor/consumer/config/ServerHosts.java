/*
 * Keeps per-environment host prefixes, path suffixes and URL schemes as parallel string tables.
 * Each hostTable row has seven entries and four columns. Each of the two pathTable variants holds
 * seven path sets of four entries, drawn from ServerPaths.
 */
package com.dranetor.consumer.config;

public class ServerHosts {
    /**
     * Four empty strings fill the last path slot of the first pathTable variant.
     */
    public static final String[] emptyPrefixes = {"", "", "", ""};

    /**
     * Shaped as [2][7][4]: two variants, each listing seven path arrays of four strings.
     */
    public static final String[][][] pathTable = {{ServerPaths.localPaths, ServerPaths.localPathsDev, ServerPaths.stagingPaths, ServerPaths.qa4Paths, ServerPaths.emptyPaths, ServerPaths.prodPaths, ServerHosts.emptyPrefixes},
            {ServerPaths.localPathsAlt, ServerPaths.localPorts, ServerPaths.stagingPathsAlt, ServerPaths.qa4PathsAlt, ServerPaths.emptyPathsAlt, ServerPaths.prodPathsAlt, ServerPaths.blankPaths}};
    public static final String[][] hostTable = {{"192.168.2.27:", "192.168.2.27:", "203.0.113.10:", "http://203.0.113.11:3000"},
            {"203.0.113.12:", "203.0.113.12:", "203.0.113.13:", "http://203.0.113.14:3000"},
            {"api-dev.carepoint.example/", "api-dev.carepoint.example/", "203.0.113.10:", "http://203.0.113.11:3000"},
            {"api-qa.carepoint.example", "api-qa.carepoint.example", "api-qa.carepoint.example/search/",
                    "api-labchat.carepoint.example/"},
            {"demo-core.carepoint.example/", "demo-pos.carepoint.example/",
                    "demo-search.carepoint.example/", "http://203.0.113.15:3000"},
            {"api-uat.labnetwork.example/", "api-uat.labnetwork.example/", "api-uat.labnetwork.example/search/",
                    "api-uat.labnetwork.example"},
            {"api-app.labnetwork.example/CareAppServices/", "api-app.labnetwork.example/POZAppServices/",
                    "api-search.labnetwork.example/", "https://api-chat.labnetwork.example/"}
    };
    /**
     * Index 0 is plain http and index 1 is https.
     */
    public static final String[] schemes = {"http://", "https://"};
}
