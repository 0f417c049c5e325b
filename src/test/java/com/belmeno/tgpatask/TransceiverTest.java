/*
 * Exercises TransceiverManager's life cycle and its ping and syslog tasks on Robolectric, with
 * local HTTPS and HTTP servers answering the task-list and upload requests. The manager is a
 * process-wide instance, so setUp writes fresh values into its private fields by reflection, and
 * tearDown stops it and puts back the process-wide HTTPS defaults. Configuration reaches the
 * manager from a control file written under the app's external files dir before init, and the
 * tests poll with await until the parsed values appear. Results are checked through ENQSDK log
 * lines whose message starts with "report".
 */
package com.belmeno.tgpatask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belmeno.tgpatask.transceivertool.command.detectnet.PingTask;
import com.belmeno.tgpatask.transceivertool.command.syslog.SysLogTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.json.BaseConfig;
import com.belmeno.tgpatask.transceivertool.json.ControlConfig;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class TransceiverTest {
    /**
     * The same instance is shared by every test, which is why setUp must reset its fields.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TransceiverManager manager = TransceiverManager.getInstance();
    /**
     * The server handler thread appends to this list while the test thread reads it, so it is a
     * concurrent list.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private HttpsServer https;
    private HttpServer http;
    /**
     * Saved by startCloud and put back in tearDown. Without this, the test trust settings would
     * stay installed for the tests that follow.
     */
    private SSLSocketFactory defaultFactory;
    private HostnameVerifier defaultVerifier;

    @Before
    public void setUp() throws Exception {
        // Each key must name a declared field of TransceiverManager; otherwise getDeclaredField
        // throws in setUp and every test fails. Each value must fit that field's type.
        Map<String, Object> fresh = new HashMap<>();
        fresh.put("openid", "");
        fresh.put("xid", "");
        fresh.put("mContext", null);
        fresh.put("taskList", new CopyOnWriteArrayList<>());
        fresh.put("mThread", null);
        fresh.put("runningFlag", false);
        fresh.put("signalPipeCallback", null);
        fresh.put("lastQueryTaskCloudTime", 0L);
        fresh.put("baseConfig", new BaseConfig());
        fresh.put("controlConfig", new ControlConfig());
        for (Map.Entry<String, Object> entry : fresh.entrySet()) {
            Field field = TransceiverManager.class.getDeclaredField(entry.getKey());
            field.setAccessible(true);
            field.set(manager, entry.getValue());
        }
        // Cleared after the reset so that reported() only sees lines from the test itself.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // stop() runs even when start() never did, so it must also cope with a manager that only
        // had init called, or none at all.
        manager.stop();
        if (https != null) {
            https.stop(0);
            // Only startCloud replaces the HTTPS defaults, so they are restored only when it ran.
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** The cloud host, played by a local HTTPS server with a test certificate the client trusts. */
    private int startCloud(String taskList) throws Exception {
        // The same PKCS12 store gives the server its key and the client its trust anchors, so the
        // client accepts the server's own certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The current defaults are kept before they are replaced, so tearDown can restore them.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/enq/tasklist", exchange -> {
            // The request body is read to the end before answering, and the same task list is sent
            // whatever was asked.
            exchange.getRequestBody().readAllBytes();
            byte[] body = taskList.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        return https.getAddress().getPort();
    }

    private void writeControl(String json) throws Exception {
        // The manager reads this file during init, so it must be written first. The parent folders
        // are created because the external files dir may not yet have a TGPA folder.
        File file = new File(FileUtil.getExFileDir(app), "TGPA/.tgpacloud");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 1000 times at 10 ms intervals, about 10 seconds in all. The final assert
        // fails the test if the condition never became true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean reported(String text) {
        // A line counts only if it has the ENQSDK tag, starts with "report" and contains the text.
        return ShadowLog.getLogsForTag("ENQSDK").stream().anyMatch(l -> l.msg.startsWith("report") && l.msg.contains(text));
    }

    @Test
    public void initReadsTheCloudControlFile() throws Exception {
        // Before init, start() refuses with -1.
        assertEquals(-1, manager.start());
        writeControl("{\"taskAvailable\":true,\"releaseTaskFuncList\":[\"ping\"]}");
        // Nothing listens on port 1. This test only checks that the host string is stored as
        // given.
        manager.init("u1", "127.0.0.1:1", app);
        await(() -> manager.getControlConfig().getTaskAvailable());
        assertEquals("127.0.0.1:1", manager.getBaseConfig().getHost());
        assertEquals(List.of("ping"), manager.getControlConfig().getReleaseTaskFuncList());
        // The init report names MAIN_UI as the way init was called.
        assertTrue(reported("report init {initMethod=MAIN_UI}"));
        // Init also writes this shared preference; only the stored value is compared.
        await(() -> "1.1.1.1".equals(app.getSharedPreferences("BuglySdkInfos", 0).getString("YOUR_BUGLY_APP_ID", null)));
    }

    @Test
    public void cloudTasksRunAndReport() throws Exception {
        // The cloud offers a ping task and a trace task, but the control file below releases only
        // ping. The report must therefore count task_num=1, and only a ping report appears.
        int port = startCloud("{\"code\":0,\"tasks\":[{\"taskid\":11,\"type\":\"ping\",\"name\":\"ping\","
                + "\"param\":{\"host\":\"127.0.0.1\",\"method\":\"native\",\"count\":\"3\"}},"
                + "{\"taskid\":12,\"type\":\"trace\",\"name\":\"trace\",\"param\":{}}]}");
        writeControl("{\"taskAvailable\":true,\"releaseTaskFuncList\":[\"ping\"]}");
        manager.init("u1", "127.0.0.1:" + port, app);
        await(() -> manager.getControlConfig().getTaskAvailable());

        // Once configured, start() returns 0 and the task loop begins fetching from the local
        // cloud.
        assertEquals(0, manager.start());
        await(() -> reported("report ping"));
        assertTrue(reported("task_num=1"));
        String ping = ShadowLog.getLogsForTag("ENQSDK").stream().filter(l -> l.msg.startsWith("report ping"))
                .findFirst().get().msg;
        // A native ping with count "3" to loopback is expected to receive all 3 packets and to
        // finish with event_code 0.
        assertTrue(ping, ping.contains("rece_pkg=3") && ping.contains("event_code=0"));
        assertEquals(0, manager.stop());
    }

    @Test
    public void pingProbeChecksItsParameters() throws Exception {
        // The control config is parsed directly, without init, so ping is released for the tasks
        // built below.
        manager.getControlConfig().parseJson(new JSONObject("{\"releaseTaskFuncList\":[\"ping\"]}"));
        // The parameters are copied into a HashMap because Map.of gives an immutable map.
        PingTask task = new PingTask("ping", 1, "ping",
                new HashMap<>(Map.of("type", "ping", "host", "127.0.0.1", "method", "native")), "MAIN_UI");
        // Type, host and method are enough to pass the check. With no count given, the report
        // still shows 3 packets sent.
        assertTrue(task.checkPramaResult());
        task.executeTask();
        assertEquals(TaskStatus.DONE.getKey(), task.status);
        task.reportResult();
        assertTrue(reported("send_pkg=3"));
        assertTrue(reported("event_code=0"));

        ShadowLog.clear();
        // Without a host the check fails at once: the status becomes FAILED and the report carries
        // ERROR_PARAM_TASK_INVALID.
        PingTask noHost = new PingTask("ping", 2, "ping", new HashMap<>(Map.of("type", "ping")), "MAIN_UI");
        assertFalse(noHost.checkPramaResult());
        assertEquals(TaskStatus.FAILED.getKey(), noHost.status);
        noHost.reportResult();
        assertTrue(reported("event_code=" + ErrorCode.ERROR_PARAM_TASK_INVALID.getKey()));

        // System ping output with a timeout and no errors item: loss and received come from the counts.
        Method parse = PingTask.class.getDeclaredMethod("parseDetailFromPing", String.class);
        // parseDetailFromPing is private, so it is reached through reflection.
        parse.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> detail = (Map<String, String>) parse.invoke(task, "--- 10.0.0.1 ping statistics ---\n"
                + "3 packets transmitted, 1 received, 66% packet loss, time 402ms\n");
        // Worked example: 3 transmitted and 1 received give rece_pkg "1.0", and the loss is (3 −
        // 1) / 3 × 100 = 66.67. That differs from the printed "66%", and 0.01 is the allowed
        // tolerance.
        assertEquals("1.0", detail.get("rece_pkg"));
        assertEquals(66.67f, Float.parseFloat(detail.get("pkg_loss_rate")), 0.01f);
    }

    @Test
    public void syslogCaptureIsZippedAndUploaded() throws Exception {
        // The upload endpoint records the method, the Authorization header and the body length. It
        // answers 200, and the -1 length tells HttpServer that no response body follows.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/upload", exchange -> {
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                    + " " + exchange.getRequestBody().readAllBytes().length);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        writeControl("{\"taskAvailable\":true,\"releaseTaskFuncList\":[\"syslog\"]}");
        manager.init("u1", "127.0.0.1:1", app);
        // The syslog task needs "syslog" in the release list, so the test waits until init has
        // parsed it.
        await(() -> manager.getControlConfig().getReleaseTaskFuncList().contains("syslog"));

        // The capture lasts "1" second and uploads under destName to the local server, using
        // authCode as the credential.
        SysLogTask task = new SysLogTask("syslog", 21, "syslog", new HashMap<>(Map.of("authCode", "secret",
                "url", "http://127.0.0.1:" + http.getAddress().getPort() + "/upload", "destName", "log.zip",
                "duration", "1")), "MAIN_UI");
        assertTrue(task.checkPramaResult());
        task.executeTask();
        task.reportResult();
        // The report taken right after executeTask already shows the capture threads as created.
        // The done report only comes later, so it is awaited.
        assertTrue(reported("threads_status=created"));
        await(() -> reported("threads_status=done"));
        // The base capture is listed as failed, yet exactly one upload still arrives.
        assertTrue(reported("threads_result=base:failed;"));
        assertEquals(1, uploads.size());
        // The upload must be a PUT that carries the authCode value unchanged as the Authorization
        // header.
        assertTrue(uploads.get(0), uploads.get(0).startsWith("PUT secret "));

        // No known log type: the request's own error is reported, not a timeout.
        ShadowLog.clear();
        SysLogTask unknown = new SysLogTask("syslog", 22, "syslog", new HashMap<>(Map.of("authCode", "secret",
                "url", "http://127.0.0.1:1/upload", "destName", "log.zip", "type_filter", "nosuch")), "MAIN_UI");
        assertTrue(unknown.checkPramaResult());
        unknown.executeTask();
        unknown.reportResult();
        assertTrue(reported("event_code=" + ErrorCode.ERROR_PARAM_REQ_INVALID.getKey()));
    }

    @Test
    public void localTaskResultsReachTheCallback() throws Exception {
        // Local tasks have their own switch and list, separate from the cloud task release list.
        writeControl("{\"localTaskAvailable\":true,\"localTaskFuncList\":[\"customepipe\"]}");
        manager.init("u1", "127.0.0.1:1", app);
        await(() -> manager.getControlConfig().getLocalTaskAvailable());
        List<String> answers = new CopyOnWriteArrayList<>();

        // The customepipe answer arrives later on another thread. Here localTaskApi holds a JSON
        // object whose code is ERROR_HTTP_RESP_NULL.
        manager.localTaskApi("{\"type\":\"localTask\",\"cmd\":\"customepipe\",\"name\":\"n\","
                + "\"param\":{\"cmdId\":\"c1\"}}", answers::add);
        await(() -> !answers.isEmpty());
        assertEquals(ErrorCode.ERROR_HTTP_RESP_NULL.getKey(),
                new JSONObject(answers.get(0)).getJSONObject("localTaskApi").getInt("code"));

        // Malformed input is answered before localTaskApi returns, since index 1 is read without
        // waiting. In this answer, localTaskApi is a string that must be parsed again.
        manager.localTaskApi("{bad", answers::add);
        assertEquals(ErrorCode.ERROR_PARAM_TASK_INVALID.getKey(),
                new JSONObject(new JSONObject(answers.get(1)).getString("localTaskApi")).getInt("code"));
        // ping is not in localTaskFuncList, so the local call is refused with
        // ERROR_CONFIG_FUNC_CLOSE.
        manager.localTaskApi("{\"type\":\"localTask\",\"cmd\":\"ping\"}", answers::add);
        assertEquals(ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey(),
                new JSONObject(new JSONObject(answers.get(2)).getString("localTaskApi")).getInt("code"));
    }
}
