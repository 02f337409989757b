// Stand-in for the plug-in host's interface.
package com.lt.plugin;

public interface BiCallback<A, B> {
    void onResult(A a, B b);
}
