// Example start: plays the uni-app runtime's part. It creates the getFile module, hands it its
// page instance, calls the method named on the command line with the user's options, and prints
// what the callback receives.
//   exportTXT <name> <text>    saves the text as /sdcard/新阅小说/<name>.txt
//   getAllTXT                  lists the .txt books under /sdcard/
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import uni.chi.uniplugin_chi.getFile;

public class Example {
    public static void main(String[] args) {
        getFile module = new getFile();
        // The module's page instance is set by hand here, as the runtime would do; this console
        // instance prints each global event on its own line.
        module.mUniSDKInstance = new UniSDKInstance();
        JSONObject options = new JSONObject();
        // Whatever the module reports is printed as JSON after the word callback, so one run ends
        // with a line such as callback {"code":"完成"}.
        UniJSCallback callback = data -> System.out.println("callback " + JSON.toJSONString(data));
        // Any first word other than exportTXT runs getAllTXT, and a run with no arguments stops
        // here on the missing args[0].
        if (args[0].equals("exportTXT")) {
            options.put("name", args[1]);
            // The text goes under the key context, which is the key exportTXT reads it from.
            options.put("context", args[2]);
            module.exportTXT(options, callback);
        } else {
            module.getAllTXT(options, callback);
        }
    }
}
