// Stand-in for the uni-app runtime (not served here): the page's callback that a module method answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /**
     * This stub declares only invoke; the uni-app interface also has invokeAndKeepAlive.
     */
    void invoke(Object data);
}
