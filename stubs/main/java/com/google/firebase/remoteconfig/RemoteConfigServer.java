/*
 * Stand-in for the Firebase Remote Config server, which can't be reached here: the parameters
 * that the project has published, as the console would hold them. Empty until set; a fetch
 * answers with what it holds at that moment.
 */
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigServer {

    private static final Map<String, String> PARAMETERS = new ConcurrentHashMap<>();

    public static void publish(String key, String value) {
        PARAMETERS.put(key, value);
    }

    public static void clear() {
        PARAMETERS.clear();
    }

    static Map<String, String> fetch() {
        return new ConcurrentHashMap<>(PARAMETERS);
    }
}
