// Stand-in for the uni-app runtime (not served here): the base of a module; the runtime that
// creates the module hands it the page instance that it runs in.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
