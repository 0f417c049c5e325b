/*
 * Runs a process-wide network task engine. One of the two init methods records the caller's
 * identity and context, seeds a task list, loads remote control settings on a background thread
 * and reports the init. Those settings gate start and stop, which launch and halt one worker
 * thread that runs queued tasks one at a time and refreshes network info between them.
 * localTaskApi separately sends JSON requests to local probes and monitors, reports each accepted
 * request, and returns failures to a callback. The task list, both configs and the network fields
 * are shared by caller threads, the worker and the control-fetch thread.
 */
package com.belmeno.tgpatask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.command.autotask.AutoInitTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.SceneID;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.json.BaseConfig;
import com.belmeno.tgpatask.transceivertool.json.ControlConfig;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.local.CustomPipe;
import com.belmeno.tgpatask.transceivertool.local.IcmpDetect;
import com.belmeno.tgpatask.transceivertool.local.LocalDns;
import com.belmeno.tgpatask.transceivertool.local.NetLatencyMonitor;
import com.belmeno.tgpatask.transceivertool.local.QosService;
import com.belmeno.tgpatask.transceivertool.local.UdpDetect;
import com.belmeno.tgpatask.transceivertool.local.UploadFile;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.BaseStationManager;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LocationUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;
import com.belmeno.tgpatask.transceivertool.util.NetworkChangeMonitor;
import com.belmeno.tgpatask.transceivertool.util.TaskCacheManager;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransceiverManager {
    private final String tag = "ENQSDK";

    /**
     * Empty until init succeeds; init treats any value longer than one character as already
     * initialized.
     */
    public String openid = "";
    public String version = "1.1.1.1";
    public String appid = "";
    /**
     * Set only by initByXid; init checks its length to choose which scenes it reports.
     */
    public String xid = "";
    public String netprottype = "";
    public String netaccesstype = "";
    public String localDns4 = null;
    public String localDns6 = null;
    public String localIp4 = null;
    public String localIp6 = null;
    public String randomUrl = null;
    private Context mContext = null;
    /**
     * Copy-on-write, so the worker can iterate while callers add or clear tasks without a
     * ConcurrentModificationException; each loop walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<TNetCommandTask> taskList = new CopyOnWriteArrayList<>();
    /**
     * Start of the 10,000 ms window that rebuildTaskList enforces; this class only reads it.
     */
    public long lastQueryTaskCloudTime = 0;
    /**
     * Filled once by registerCallback, which refuses a second callback while this one is non-null.
     */
    public VmpCallback signalPipeCallback = null;
    private Thread mThread = null;
    /**
     * Volatile so the worker loop sees a false written by stop or setTaskConfig on another thread.
     */
    private volatile boolean runningFlag = false;
    /**
     * Passed to every AutoInitTask created here; init switches it to MAIN_UI and initByXid to
     * START.
     */
    public String scene = SceneID.START.getSceneID();
    private BaseConfig baseConfig = new BaseConfig();
    /**
     * Filled in place by parseCloudConfig on the control thread; its task flag gates start and
     * stop, and its local flags and lists gate localTaskApi.
     */
    private ControlConfig controlConfig = new ControlConfig();

    private TransceiverManager() {
    }

    public ControlConfig getControlConfig() {
        return controlConfig;
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees that happens only once across threads.
     */
    static class TaskManagerInstance {
        private static final TransceiverManager INSTANCE = new TransceiverManager();

        private TaskManagerInstance() {
        }
    }

    public static TransceiverManager getInstance() {
        return TaskManagerInstance.INSTANCE;
    }

    /**
     * @param json :
     *              {
     *              //任务上报地址，域名或ip，不含协议，无端口号
     *              "host":"..."
     *              }
     */
    public void setTaskConfig(String json) {
        // Locks the singleton; both init methods call this while already holding the same lock,
        // which Java's reentrant monitors allow.
        synchronized (this) {
            // A running worker leaves its loop after its current pass instead of working on the
            // replaced list.
            runningFlag = false;
            taskList.clear();
            HashMap<String, String> params = new HashMap<>();
            // -1 appends, so after the clear the list holds exactly this one AutoInitTask for the
            // current scene.
            addTaskList(-1, new AutoInitTask("sdk", 0, "sdk", params, scene));
            baseConfig.parseJson(json);
        }
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public void updateScene(String scene) {
        this.scene = scene;
    }

    public void init(String openid, String appid, Context context) {
        synchronized (this) {
            // Only the first successful init takes effect; later calls log and return without
            // touching state.
            if (this.openid.length() > 1) {
                Log.i(tag, "repeat init,so quit");
                return;
            }
            // Any null or empty argument aborts before state changes, so a later valid call can
            // still succeed.
            if (context == null || openid == null || appid == null || openid.length() == 0 || appid.length() == 0) {
                Log.e(tag, " invalid params");
                return;
            }
            // Keeps the application context so the singleton never holds an Activity.
            mContext = context.getApplicationContext();
            this.openid = openid;
            // The appid argument is not stored; the package name is, and the argument only becomes
            // the host value sent to setTaskConfig below.
            this.appid = mContext.getPackageName();
            this.scene = SceneID.MAIN_UI.getSceneID();
            try {
                JSONObject json = new JSONObject();
                json.put("host", appid);
                this.setTaskConfig(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the debug log file exists under the external files dir, the log level is raised
            // to 2 for the rest of the process.
            String enqLogPath = String.format("%s/ENQSDK/%s", FileUtil.getExFileDir(mContext), "enq.log");
            if (LogUtil.checkDebugLogFile(enqLogPath)) {
                LogUtil.d(tag, "found log file. logfile path: " + enqLogPath);
                LogUtil.setLevel(2);
            }
            // These singletons are set up before the cloud fetch and the init report, which run
            // next.
            ReportBase.getInstance().init();
            TaskCacheManager.getInstance().init();
            ThreadPoolManager.getInstance().init();
            initBuglyShareInfo();

            // Falls back to seeding one AutoInitTask if the list is still empty here.
            if (taskList.size() == 0) {
                HashMap<String, String> params = new HashMap<>();
                addTaskList(-1, new AutoInitTask("sdk", 0, "sdk", params, scene));
            }
            LogUtil.i(tag, String.format("init over:version=%s,url=%s,xid=%s,openid=%s,appid=%s,scene=%s", getVersion(), TransceiverManager.getInstance().getBaseConfig().getHost(), xid, openid, this.appid, scene));
            // start depends on the settings this fetch loads, but the fetch runs on its own
            // thread, so init returns before they arrive.
            getCloudControl();
            HashMap<String, String> params = new HashMap<>();
            // Example: after initByXid("abc", ...) then init(...), xid has length 3, so initMethod
            // becomes START and MAIN_UI joined by a comma; with no xid only MAIN_UI is sent.
            if (xid.length() < 3) {
                params.put("initMethod", SceneID.MAIN_UI.getSceneID());
            } else {
                params.put("initMethod", String.format("%s,%s", SceneID.START.getSceneID(), SceneID.MAIN_UI.getSceneID()));
            }
            ReportBase.getInstance().report2Tdm("init", params);
        }
    }

    public void initByXid(String xid, String appid, Context context) {
        synchronized (this) {
            // Quits once any init has stored a context, so it does nothing after init; init itself
            // checks only openid, so it can still run after this method.
            if (mContext != null) {
                Log.i(tag, "repeat init,so quit ");
                return;
            }
            // appid must be at least 3 characters here, while init accepts any non-empty appid.
            if (context == null || xid == null || xid.length() == 0 || appid == null || appid.length() < 3) {
                Log.e(tag, "invalid params");
                return;
            }
            mContext = context.getApplicationContext();
            this.xid = xid;
            this.appid = mContext.getPackageName();
            this.scene = SceneID.START.getSceneID();
            try {
                JSONObject json = new JSONObject();
                json.put("host", appid);
                this.setTaskConfig(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String enqLogPath = String.format("%s/ENQSDK/%s", FileUtil.getExFileDir(mContext), "enq.log");
            if (LogUtil.checkDebugLogFile(enqLogPath)) {
                LogUtil.d(tag, "found log file. logfile path: " + enqLogPath);
                LogUtil.setLevel(2);
            }
            ReportBase.getInstance().init();
            TaskCacheManager.getInstance().init();
            ThreadPoolManager.getInstance().init();
            initBuglyShareInfo();
            if (taskList.size() == 0) {
                HashMap<String, String> params = new HashMap<>();
                addTaskList(-1, new AutoInitTask("sdk", 0, "sdk", params, this.scene));
            }
            LogUtil.i(tag, String.format("init over:version=%s,url=%s,xid=%s,openid=%s,appid=%s,scene=%s", getVersion(), TransceiverManager.getInstance().getBaseConfig().getHost(), this.xid, openid, this.appid, this.scene));
            getCloudControl();
            HashMap<String, String> params = new HashMap<>();
            // Always reports START alone, unlike init, which may report both scenes.
            params.put("initMethod", SceneID.START.getSceneID());
            ReportBase.getInstance().report2Tdm("init", params);
        }
    }

    private int getUnExecuteTaskNum() {
        int unExecuteTaskNum = 0;
        for (TNetCommandTask t : taskList) {
            if (t.status == TaskStatus.TODO.getKey() || t.status == TaskStatus.DOING.getKey() || t.status == TaskStatus.REDO.getKey()) {
                unExecuteTaskNum++;
            }
        }
        return unExecuteTaskNum;
    }

    public void registerCallback(VmpCallback callback) {
        synchronized (this) {
            if (callback != null) {
                if (signalPipeCallback == null) {
                    signalPipeCallback = callback;
                    LogUtil.d(tag, "success");
                } else {
                    LogUtil.d(tag, "failed,repeat registe");
                }
            } else {
                LogUtil.d(tag, "failed,callback is null");
            }
        }
    }

    // 只由start的任务线程调用，start会进行初始化判断
    private void rebuildTaskList() {
        // Replaces the list with a fresh AutoInitTask only when nothing is pending, the list has
        // at most 100 entries and 10 s have passed since lastQueryTaskCloudTime; otherwise the
        // current list is kept as is.
        int unExecuteTaskNum = getUnExecuteTaskNum();
        if (unExecuteTaskNum > 0) {
            LogUtil.d(tag, String.format(Locale.getDefault(), "failed, unexecuteTaskNum(%d) is not 0", unExecuteTaskNum));
            return;
        }
        if (taskList.size() > 100) {
            LogUtil.d(tag, String.format(Locale.getDefault(), "failed, tasklist size(%d) is too long", taskList.size()));
            return;
        }
        long currentTime = System.currentTimeMillis();
        final int min = 10000;
        // Example: last = 1,000,000 and now = 1,005,000 gives 1,010,000 > 1,005,000, so the
        // rebuild is skipped until now reaches 1,010,000.
        if (lastQueryTaskCloudTime + min > currentTime) {
            LogUtil.d(tag, String.format(Locale.getDefault(), "failed, query too frequently; last is %d, current is %d, min is %d", lastQueryTaskCloudTime, currentTime, min));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Clears then adds one task, so the worker's next scan sees only this AutoInitTask.
        taskList.clear();
        taskList.add(new AutoInitTask("sdk", 0, "sdk", params, scene));
        LogUtil.i(tag, "success");
    }

    /**
     * Returns -1 when the control config disables tasks, 1 if interrupting throws, and 0
     * otherwise, including when no thread was ever started.
     */
    public int stop() {
        synchronized (this) {
            if (!controlConfig.getTaskAvailable()) {
                LogUtil.e(tag, "sdkValidable is false");
                return -1;
            }
            // The loop condition reads this flag, so the worker stops at its next check even if
            // the interrupt does not end a blocking call.
            runningFlag = false;
            if (mThread == null) {
                LogUtil.e(tag, "任务线程并没有被开启");
            } else {
                try {
                    if (mThread.isAlive()) {
                        mThread.interrupt();
                        LogUtil.e(tag, String.format("任务线程被强制终止,alive:%s,interrupt:%s", mThread.isAlive(), mThread.isInterrupted()));
                    } else {
                        LogUtil.e(tag, "任务线程已经自动退出");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, String.format("任务线程终止异常:%s", e.toString()));
                    return 1;
                }
            }
            // 关闭广播接收器
            BaseStationManager.getInstance().unregister();
            NetworkChangeMonitor.getInstance().unregister();
            return 0;
        }
    }

    /**
     * Returns -1 when tasks are disabled, the engine is not initialized or the thread cannot be
     * created, and 0 when a worker is running or was just started.
     */
    public int start() {
        synchronized (this) {
            if (!controlConfig.getTaskAvailable()) {
                LogUtil.e(tag, "releaseTask关闭");
                return -1;
            }
            if (mThread != null) {
                LogUtil.e(tag, "mThread is not null; mThread.isAlive:" + mThread.isAlive());
            } else {
                LogUtil.e(tag, "mThread is null");
            }
            // An empty list or a null context means neither init method has succeeded.
            if (taskList.size() == 0 || mContext == null || openid == null || appid == null) {
                LogUtil.e(tag, "please init first!");
                return -1;
            }

            // 更新地理位置和基站信息, 注册广播接收器
            LocationUtil.refreshLocation(mContext);
            // The location refresh and receiver registration happen on every call, even when the
            // alive check below returns early.
            BaseStationManager.getInstance().register();
            NetworkChangeMonitor.getInstance().register();

            try {
                // Only one worker runs at a time; a finished thread is replaced by a new one.
                if (mThread != null && mThread.isAlive()) {
                    return 0;
                }
                runningFlag = true;
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker before the loop, so a finished list is swapped for a
                        // fresh AutoInitTask when the rebuild limits allow.
                        rebuildTaskList();
                        while (runningFlag && getUnExecuteTaskNum() > 0) {
                            for (TNetCommandTask task : taskList) {
                                // Tasks in any other status are skipped; only the first pending
                                // task in list order is handled per pass.
                                if (task.status != TaskStatus.TODO.getKey()
                                        && task.status != TaskStatus.DOING.getKey()
                                        && task.status != TaskStatus.REDO.getKey()) {
                                    continue;
                                }
                                // A task runs only if all three checks pass, but it is still
                                // reported and removed from the cache below either way.
                                if (task.checkState() && task.checkExecuteNum() && task.checkPramaResult()) {
                                    task.executeTask();
                                }
                                task.reportResult();
                                TaskCacheManager.getInstance().delTask(String.valueOf(task.taskID));
                                refreshNetworkInfo();
                                // The break restarts the scan from the head of the list, so tasks
                                // added or inserted meanwhile are picked up in list order.
                                break;
                            }
                        }
                    }
                }, "tranceiverTask");
                // An exception escaping the worker is logged here and ends the thread; runningFlag
                // stays true, and the next start sees a dead thread and creates a new one.
                mThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        LogUtil.e(tag, String.format("任务线程运行出现异常:%s", e.toString()));
                    }
                });
                mThread.start();
                LogUtil.e(tag, "任务线程已经被开启" + mThread.getState().toString());
                return 0;
            } catch (Exception e) {
                runningFlag = false;
                LogUtil.e(tag, String.format("任务线程开启出现异常%s", e.toString()));
                return -1;
            }
        }
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * -1 appends, 0 up to the list size inserts at that index, and other negative values are
     * ignored.
     */
    public void addTaskList(int position, TNetCommandTask task) {
        synchronized (this) {
            if (position == -1) {
                taskList.add(task);
            } else if (position >= 0) {
                taskList.add(position, task);
            }
        }
    }

    /**
     * Returns the same literal that the version field starts with.
     */
    public String getVersion() {
        return "1.1.1.1";
    }

    public int getVersionCode() {
        return 11;
    }

    /**
     * Called by the worker after each task, so these public fields hold the network state as of
     * the last task; they are written without locking.
     */
    public void refreshNetworkInfo() {
        netaccesstype = NetUtil.getNetworkState(mContext);
        netprottype = NetUtil.getNetworkProtocol();
        localIp4 = NetUtil.getLocalIp(false);
        localIp6 = NetUtil.getLocalIp(true);
        localDns4 = NetUtil.getLocalDns(mContext, false);
        localDns6 = NetUtil.getLocalDns(mContext, true);
    }

    /**
     * Does nothing before an init has stored a context or once getSDKAvailable is already true, so
     * a fetch starts only while that flag is false.
     */
    @SuppressWarnings("UnusedAssignment")
    private void getCloudControl() {
        if (mContext == null) {
            return;
        }

        if (controlConfig.getSDKAvailable()) {
            return;
        }

        // A local control file under the external files dir, when present, takes the place of the
        // HTTP request.
        final String configFile = String.format("%s/%s", FileUtil.getExFileDir(mContext), "TGPA/.tgpacloud");

        Thread cloudControlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String controlRes = null;
                try {
                    // Either path hands the raw text to parseCloudConfig; any exception, including
                    // a missing package info or a failed request, is printed and leaves
                    // controlConfig unchanged.
                    if (FileUtil.checkFileExsits(configFile)) {
                        LogUtil.i(tag, "get gtpacloud by file");
                        controlRes = FileUtil.getStringFromFile(configFile);
                        parseCloudConfig(controlRes);
                    } else {
                        LogUtil.i(tag, "get tgpacloud by http");
                        HttpUtil httpUtil = new HttpUtil();
                        // Connect and read are each capped at 3000 ms, so a slow server cannot
                        // hold this thread much longer than about 6 s per request.
                        httpUtil.setmConnectTimeout(3000);
                        httpUtil.setmReadTimeout(3000);

                        String pkgname = mContext.getPackageName();
                        String manufacturer = Build.MANUFACTURER;
                        String model = ReportBase.getInstance().getModel();
                        String os_version = Build.VERSION.RELEASE;
                        int os_sdk = Build.VERSION.SDK_INT;
                        String brand = Build.BRAND;
                        String pkgversion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                        String device = Build.DEVICE;
                        String openid = TransceiverManager.getInstance().openid;

                        // Posts to the cloudctrl/cloud_ctrl path over HTTPS on the host from
                        // baseConfig, which the init methods filled from their appid argument.
                        String cloudUrl = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "cloudctrl/cloud_ctrl");
                        // Every text field is URL-encoded as form data; os_sdk is an int and is
                        // appended directly.
                        String cloudPostData = "sdk_type=task&plat_type=Android&pkg_name="
                                + encode(pkgname) + "&manufacturer=" + encode(manufacturer) + "&model=" + encode(model) + "&os_version=" + encode(os_version)
                                + "&os_sdk=" + os_sdk + "&brand=" + encode(brand) + "&pkg_version=" + encode(pkgversion) + "&device=" + encode(device)
                                + "&open_id=" + encode(openid);

                        controlRes = httpUtil.postForm(cloudUrl, cloudPostData);
                        parseCloudConfig(controlRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "tranceiverControl");
        cloudControlThread.start();
    }

    /**
     * String.valueOf turns null into the text "null", so a missing value such as a null model is
     * sent as "null" rather than failing.
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * A null response only logs; a parse error is printed and the task-available flag is still
     * checked and logged afterwards.
     */
    private void parseCloudConfig(String cloudRes) {
        if (cloudRes != null) {
            LogUtil.i(tag, String.format("controlRes=%s", cloudRes));
            try {
                JSONObject controlResult = new JSONObject(cloudRes);
                if (controlConfig.parseJson(controlResult)) {
                    LogUtil.i(tag, "parse control config ok");
                } else {
                    LogUtil.i(tag, "parse control config fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (controlConfig.getTaskAvailable()) {
                LogUtil.i(tag, "start enq task");
            }
        } else {
            LogUtil.i(tag, "controlRes is null");
        }
    }

    /**
     * Uses the callback set by registerCallback, which may be null, in which case failures are not
     * sent anywhere.
     */
    public void localTaskApi(String param) {
        localTaskApi(param, signalPipeCallback);
    }

    /**
     * Parses the request, checks the control config, runs the matching local command and reports
     * it; every failure code reaches the callback through the finally block.
     */
    public void localTaskApi(final String param, final VmpCallback callback) {
        String msg = "";
        int code = ErrorCode.SUCCESS.getKey();
        LocalTaskParam localTaskParam = new LocalTaskParam();
        try {
            LogUtil.i(tag, "src param is \n" + param);
            // Returns here on bad params or before any init, skipping the report; the return still
            // runs finally, so the callback gets this error code.
            if (!localTaskParam.parseJson(new JSONObject(param)) || mContext == null) {
                code = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                msg = "parse params failed or has not init";
                LogUtil.i(tag, "parse params failed or has not init");
                // 不进入上报流程
                return;
            }
            // A fresh UUID per request links the local task run to the report below through
            // taskUuid.
            String seq = CosSigUtil.getUUID();
            int invokeCode;

            // Type is matched case-insensitively, but cmd is matched exactly by the switch, so
            // "Ping" falls to the default case.
            if (localTaskParam.type.compareToIgnoreCase("localTask") == 0) {
                if (!TransceiverManager.getInstance().getControlConfig().getLocalTaskAvailable()) {
                    LogUtil.i(tag, "localTaskApi 功能未打开");
                    code = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                    msg = "config func is closed";
                    // 不进入上报流程
                    return;
                }
                // Both the global local-task flag and this cmd's entry in the allowed list must be
                // on before any command runs.
                if (!TransceiverManager.getInstance().getControlConfig().getLocalTaskFuncList().contains(localTaskParam.cmd)) {
                    LogUtil.i(tag, String.format("localTaskApi %s 功能未打开", localTaskParam.cmd));
                    code = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                    msg = "config is ok, but this func is closed";
                    // 不进入上报流程
                    return;
                }
                switch (localTaskParam.cmd) {
                    case "ping":
                        invokeCode = new IcmpDetect().exceuteLocalTask(localTaskParam, seq, callback);
                        break;
                    case "udp":
                        invokeCode = new UdpDetect().exceuteLocalTask(localTaskParam, seq, callback);
                        break;
                    case "dns":
                        invokeCode = new LocalDns().exceuteLocalTask(localTaskParam, seq, callback);
                        break;
                    case "customepipe":
                        invokeCode = new CustomPipe().exceuteLocalTask(localTaskParam, seq, callback);
                        break;
                    case "log":
                        invokeCode = new UploadFile().exceuteLocalTask(localTaskParam, seq, callback);
                        break;
                    case "qos":
                        // qos supports only start and stop actions, case-insensitive; any other
                        // action yields the invalid-param code without calling the service.
                        if (localTaskParam.action.compareToIgnoreCase("start") == 0) {
                            invokeCode = QosService.getInstance().startQosApp(localTaskParam);
                        } else if (localTaskParam.action.compareToIgnoreCase("stop") == 0) {
                            invokeCode = QosService.getInstance().stopQosApp(localTaskParam);
                        } else {
                            invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                        }
                        break;
                    default:
                        invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                        break;
                }
            } else if (localTaskParam.type.compareToIgnoreCase("localMonitor") == 0) {
                if (!TransceiverManager.getInstance().getControlConfig().getLocalMonitorAvailable()) {
                    LogUtil.i(tag, "localMonitorApi 功能未打开");
                    code = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                    msg = "config func is closed";
                    // 不进入上报流程
                    return;
                }
                if (!TransceiverManager.getInstance().getControlConfig().getLocalMonitorFuncList().contains(localTaskParam.cmd)) {
                    LogUtil.i(tag, String.format("localMonitorApi %s 功能未打开", localTaskParam.cmd));
                    code = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                    msg = "config is ok, but this func is closed";
                    // 不进入上报流程
                    return;
                }
                switch (localTaskParam.cmd) {
                    case "icmp":
                    case "ping":
                        if (localTaskParam.action.compareToIgnoreCase("start") == 0) {
                            invokeCode = NetLatencyMonitor.getInstance().start(localTaskParam, callback);
                        } else if (localTaskParam.action.compareToIgnoreCase("stop") == 0) {
                            // Stop always reports 0, since stop returns no status to check.
                            invokeCode = 0;
                            NetLatencyMonitor.getInstance().stop();
                        } else {
                            invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                        }
                        break;
                    default:
                        invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                        break;
                }
            } else {
                invokeCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            LogUtil.i(tag, String.format(Locale.getDefault(), "call localTask done:errorCode=%d", invokeCode));
            // Any non-zero invoke code becomes the result code, so the callback is told of the
            // failure after the report is sent.
            if (invokeCode != 0) {
                code = invokeCode;
                msg = String.format(Locale.getDefault(), "invokeCode is %d", invokeCode);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("type", localTaskParam.type);
            params.put("cmd", localTaskParam.cmd);
            params.put("name", localTaskParam.name);
            params.put("action", localTaskParam.action);
            // The full raw JSON request is included in the report; the three execute fields are
            // sent empty because only the invoke result is known here.
            params.put("param", param);
            params.put("taskUuid", seq);
            params.put("invokeCode", String.valueOf(invokeCode));
            params.put("executeCode", "");
            params.put("executeTime", "");
            params.put("executeResult", "");
            ReportBase.getInstance().report2Tdm("localTaskApi", params);
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON, a null type or action, or a failing command all end here with the
            // invalid-param code and the exception text as msg.
            code = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            msg = e.toString();
        } finally {
            // notify the caller only when a callback exists and the call failed
            if (callback != null && code != 0) {
                // An error while building or sending this notice is printed and never rethrown to
                // the caller.
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    json.put("msg", msg);
                    json.put("param", param);
                    json.put("cmd", localTaskParam.cmd);
                    json.put("data", "");

                    JSONObject jobj = new JSONObject();
                    // The inner object is stored as a string under localTaskApi, so receivers must
                    // parse that value again as JSON.
                    jobj.put("localTaskApi", json.toString());
                    callback.notifySystemInfo(jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the SDK version into the private BuglySdkInfos preferences on a separate thread, so
     * init does not wait for disk work.
     */
    private void initBuglyShareInfo() {
        if (getAppContext() == null) {
            LogUtil.i(tag, "please init first");
            return;
        }
        Thread myBuglyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // apply writes the edit in the background; any failure in getting or editing
                    // the preferences is caught and logged.
                    SharedPreferences sp = getAppContext().getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    String versionName = TransceiverManager.this.getVersion();
                    String appKey = "YOUR_BUGLY_APP_ID";
                    editor.putString(appKey, versionName);
                    editor.apply();
                    LogUtil.i(tag, "write bugly shared info ok");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(tag, "write bugly shared info err");
                }
            }
        }, "transceiverBuglyShared");
        myBuglyThread.start();
    }
}
