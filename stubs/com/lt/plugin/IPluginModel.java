// Stand-in for the plug-in host's interface: a model of a page's params.
package com.lt.plugin;

public interface IPluginModel {
}
