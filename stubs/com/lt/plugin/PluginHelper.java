// Stand-in for the plug-in host's helper.
package com.lt.plugin;

public class PluginHelper {

    // this stand-in holds the members of the host's plug-in interface version 8
    public static boolean isSupported(int version) {
        return version <= 8;
    }

    public static void reply(int code, String message, PluginCallback callback) {
        callback.callback(code, message, null);
    }

    public static void reply(Object data, PluginCallback callback) {
        callback.callback(0, null, data);
    }
}
