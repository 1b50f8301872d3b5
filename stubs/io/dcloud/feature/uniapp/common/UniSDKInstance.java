// Stand-in for the uni-app runtime (not served here): the page instance that a module runs in.
// The page here is the console, so a global event is printed as its name and its data as JSON.
package io.dcloud.feature.uniapp.common;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class UniSDKInstance {
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        System.out.println(eventName + " " + JSON.toJSONString(params));
    }
}
