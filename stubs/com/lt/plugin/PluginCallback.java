// Stand-in for the plug-in host's interface: how a plug-in answers the page that called it.
package com.lt.plugin;

public interface PluginCallback {
    void callback(int code, String message, Object data);
}
