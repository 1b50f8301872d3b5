/*
 * JUnit tests for the getFile module that run against the real /sdcard folders. Both the page
 * instance and the callback add to one queue, so each test reads what reached the page, and in
 * what order. The tests cover exportTXT writing, overwriting and failing, getAllTXT sending folder
 * events before its callback, and findFile filtering and formatting sizes. cleanUp removes what
 * the tests made after each one.
 */
package uni.chi.uniplugin_chi;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class getFileTest {
    static final File BOOKS = new File("/sdcard/新阅小说/");
    // Beside the Android folder, and still scanned, though its name starts the same.
    static final File DIR = new File("/sdcard/AndroidTest/");

    // What reaches the page, in order: each getTXT event's data, then the callback's.
    final BlockingQueue<String> page = new LinkedBlockingQueue<>();
    /**
     * A test's callback line is told apart from event lines by this prefix.
     */
    final UniJSCallback callback = data -> page.add("callback " + JSON.toJSONString(data));
    final getFile module = new getFile();
    {
        // JUnit makes a new test object for each test, so every test starts with an empty queue
        // and its own module.
        module.mUniSDKInstance = new UniSDKInstance() {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                page.add(eventName + " " + JSON.toJSONString(params));
            }
        };
    }

    @After
    public void cleanUp() {
        delete(DIR);
        // Files go before folders, because File.delete cannot remove a folder that still holds
        // anything.
        new File("/sdcard/AndroidTest.txt").delete();
        new File("/sdcard/Android/top.txt").delete();
        // An Android folder that already held other files is not empty, so it is kept.
        new File("/sdcard/Android").delete();
        delete(new File(BOOKS, "书.txt"));
        BOOKS.delete();
    }

    static void delete(File f) {
        File[] files = f.listFiles();
        // listFiles gives null for a plain file or a missing path, so the loop is skipped and only
        // f itself is deleted.
        for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
        f.delete();
    }

    String export(String name, String context) throws Exception {
        JSONObject options = new JSONObject();
        options.put("name", name);
        options.put("context", context);
        module.exportTXT(options, callback);
        // Gives null if nothing reaches the page within 3 seconds.
        return page.poll(3, TimeUnit.SECONDS);
    }

    static File book(String path, long size) throws Exception {
        File f = new File(DIR, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its size without writing content, and that size is what
            // findFile reports.
            file.setLength(size);
        }
        return f;
    }

    @Test
    public void exportTXTMakesTheFolderAndWritesTheText() throws Exception {
        // Deleting the folder first makes exportTXT create it.
        delete(BOOKS);
        assertEquals("callback {\"code\":\"完成\"}", export("书", "第一章 开始"));
        assertEquals("第一章 开始", new String(Files.readAllBytes(new File(BOOKS, "书.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportTXTRules() throws Exception {
        export("书", "第一章 很长的一段");
        assertNotNull(export("书", "短"));
        // The longer text is gone after the shorter export, so the test expects the file to be
        // replaced rather than written over in place.
        assertEquals(List.of("短"), Files.readAllLines(new File(BOOKS, "书.txt").toPath()));

        // A failed export calls back too.
        assertEquals("callback {\"code\":\"失败\"}", export("AC/DC", "x"));
        // A name that climbs out of the books folder must fail and leave nothing at
        // /sdcard/AndroidTest.txt.
        assertEquals("callback {\"code\":\"失败\"}", export("../AndroidTest", "x"));
        assertFalse(new File("/sdcard/AndroidTest.txt").exists());
    }

    @Test
    public void getAllTXTSendsEachFolderThenCallsBack() throws Exception {
        String path = book("a/一.txt", 3).getAbsolutePath();
        module.getAllTXT(new JSONObject(), callback);
        String event, found = null;
        // Events are read until the callback arrives. If nothing comes for 30 seconds, poll gives
        // null and the test fails here.
        while (!(event = page.poll(30, TimeUnit.SECONDS)).startsWith("callback")) {
            if (event.contains(path)) found = event;
        }
        assertEquals("callback {\"code\":\"完成\"}", event);
        // Folder a holds only this book, so its list has one entry.
        Map<?, ?> book = JSON.parseObject(found.substring("getTXT ".length())).getJSONArray("list").getJSONObject(0);
        assertEquals("一.txt", book.get("name"));
        assertEquals(path, book.get("path"));
        assertEquals("3.00B", book.get("size"));
    }

    @Test
    public void findFileRules() throws Exception {
        book("sizes/kb.txt", 1536);
        book("sizes/mb.txt", 3 * 1048576);
        // 5L keeps the math in long, because 2684354560 bytes is past the int maximum. The sorted
        // strings are 1.50KB for 1536, 2.50GB, and 3.00MB for 3 × 1048576. The .md file is left
        // out.
        book("sizes/gb.txt", 5L * 1073741824 / 2);
        book("sizes/b.md", 10);
        assertEquals("[1.50KB, 2.50GB, 3.00MB]", module.findFile(DIR + "/sizes", ".txt").stream()
                .map(o -> ((JSONObject) o).getString("size")).sorted().toList().toString());

        book("none/b.md", 10);
        // A folder with no match gives an empty list, not null.
        assertEquals(0, module.findFile(DIR + "/none", ".txt").size());
        new File("/sdcard/Android").mkdirs();
        Files.write(new File("/sdcard/Android/top.txt").toPath(), new byte[1]);
        assertNull(module.findFile("/sdcard/Android", ".txt"));
        // Only one event reached the page across the three findFile calls.
        assertEquals(1, page.size());
    }
}
