// Stand-in for the plug-in host's interface: the host calls a pay plug-in's methods by name.
package com.lt.plugin;

public interface IPayPlugin {
}
