/*
 * Exports text to a file under a fixed folder on shared storage and scans that storage for .txt
 * files, for calls from the JavaScript side through the uni-app module bridge. Both bridge methods
 * do nothing if no callback is given, run their work on a new thread, and report completion
 * through the callback. The scan returns its results by firing a global "getTXT" event for each
 * directory that contains matches.
 */
package uni.chi.uniplugin_chi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class getFile extends UniModule {
    public static  int REQUEST_CODE = 1000;

    @UniJSMethod(uiThread = true)
    public void exportTXT(JSONObject options, UniJSCallback callback) {
        if (callback != null) {
            new Thread(){
                @Override
                public void run() {
                    try {
                        String context = (String) options.get("context");
                        String name= (String) options.get("name");
                        File baseDir = new File("/sdcard/新阅小说/");
                        File outFile = new File(baseDir, name + ".txt");
                        // Canonical paths resolve segments such as "..", so a name like "../x"
                        // points outside the base folder and is rejected before anything is
                        // created or written.
                        if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid file name: " + name);
                        }
                        // Runs only after the name check passes, and leaves existing folders as
                        // they are.
                        baseDir.mkdirs();
                        // Passing false truncates any existing file with the same name instead of
                        // appending to it.
                        try (FileOutputStream outStream = new FileOutputStream(outFile, false);
                             OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8")) {
                            writer.write(context);
                            writer.flush();
                        }
                        JSONObject data = new JSONObject();
                        data.put("code", "完成");
                        callback.invoke(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        JSONObject data = new JSONObject();
                        data.put("code", "失败");
                        callback.invoke(data);
                    }
                }
            }.start();

        }
    }

    @UniJSMethod(uiThread = true)
    public void getAllTXT(JSONObject options, UniJSCallback callback) {
        if (callback != null) {
            new Thread(){
                @Override
                public void run() {

                    // The returned array is ignored here, because results reach JavaScript through
                    // the "getTXT" events; the callback runs only after the whole tree has been
                    // walked.
                    findFile("/sdcard/", ".txt");

                    JSONObject data = new JSONObject();
                    data.put("code", "完成");
                    callback.invoke(data);
                }
            }.start();

        }
    }

    /**
     * 获取指定目录下的指定文件
     * @param strPath 要搜索的目录
     * @param fileSuffix 文件后缀
     */
    public JSONArray findFile(String strPath, String fileSuffix) {
        // Appending "/" lets the folder "/sdcard/Android" match as well as every path under it, so
        // that whole subtree is skipped.
        if ((strPath + "/").contains("/sdcard/Android/")){
            return null;
        }
        File dir = new File(strPath);
        if (!dir.exists()) {
            return null;
        }

        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        JSONArray data  = new JSONArray();
        for (File f : files) {
            if (f.isFile()) {
                if (f.getName().endsWith(fileSuffix)) {
                String absolutePath = f.getAbsolutePath();
                String name = f.getName();
                long time = f.lastModified();
                long size = f.length();
                    String sizeString = "";
                    DecimalFormat df = new DecimalFormat("#.00");
                    // Thresholds are powers of 1024. For example, 1536 bytes gives 1.5, formatted
                    // as "1.50KB", and 300 bytes gives "300.00B".
                    if (size < 1024) {
                        sizeString = df.format((double) size) + "B";
                    } else if (size < 1048576) {
                        sizeString = df.format((double) size / 1024) + "KB";
                    } else if (size < 1073741824) {
                        sizeString = df.format((double) size / 1048576) + "MB";
                    } else {
                        sizeString = df.format((double) size / 1073741824) + "GB";
                    }
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("name",name);
                        obj.put("path",absolutePath);
                        obj.put("time",time);
                        obj.put("size",sizeString);
                        data.add(obj);
                    }catch (Exception e){

                    }
                }
            } else if (f.isDirectory()) {
                // Matches from subdirectories are not added to this array; each recursive call
                // fires its own event.
                findFile(f.getAbsolutePath(), fileSuffix);
            }
        }
        // Directories without any matching files fire no event.
        if (data.size()>0){
            Map<String, Object> params = new HashMap<>();
            params.put("list", data);

            mUniSDKInstance.fireGlobalEventCallback("getTXT", params);
        }
    return data;
    }
}
