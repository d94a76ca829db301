// Stand-in for the CGE GL renderer's shared EGL context (not served by any registry here): no GL,
// so there is nothing to create, make current or release.
package org.wysaid.common;

public class SharedContext {

    public static SharedContext create() {
        return new SharedContext();
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
