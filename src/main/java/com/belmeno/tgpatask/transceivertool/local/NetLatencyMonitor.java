/*
 * One shared monitor holds at most one daemon Timer: start checks the host, stops any running
 * timer and schedules a new ping task, while stop cancels it. Each tick pings once and wraps the
 * answer as a localTaskApi message for the callback.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Pings a host every interval and sends each round-trip time to the callback, until stopped or
 * replaced by a new start.
 */
public class NetLatencyMonitor {
    private static final NetLatencyMonitor INSTANCE = new NetLatencyMonitor();
    private Timer timer;

    public static NetLatencyMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized int start(final LocalTaskParam param, final VmpCallback callback) {
        final String host = param.param.get("host");
        if (host == null || host.isEmpty()) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // Cancelling the previous timer first means a second start replaces the monitored host
        // instead of adding a second stream.
        stop();
        // Period in ms, default 1000; Timer.schedule rejects a zero or negative period with
        // IllegalArgumentException.
        int interval = HostProbeTask.intParam(param.param, "interval", 1000);
        timer = new Timer("NetLatencyMonitor", true);
        // Delay 0 runs the first ping at once; each later run starts interval ms after the
        // previous one ends, so a slow ping stretches the spacing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String rtt = NativeManager.getInstance().ping(host, new byte[16], 1, 1, 0);
                // JSON failures are caught and logged here because an exception escaping a
                // TimerTask ends the Timer thread and every later tick.
                try {
                    JSONObject result = new JSONObject().put("code", ErrorCode.SUCCESS.getKey()).put("msg", "")
                            .put("param", LocalTaskParam.generateJsonStr(param))
                            .put("data", new JSONObject().put("host", host).put("rtt", rtt)).put("cmd", param.cmd);
                    if (callback != null) {
                        callback.notifySystemInfo(new JSONObject().put("localTaskApi", result).toString());
                    }
                } catch (Exception e) {
                    LogUtil.e("ENQSDK", "latency: " + e);
                }
            }
        }, 0, interval);
        return ErrorCode.SUCCESS.getKey();
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
