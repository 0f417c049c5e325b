/*
 * Sends game status requests through a native socket handle to serverIp on port 17005, and records
 * each request's outcome as per-type bits. request() is the entry point. sendRequest adjusts the
 * cached user list, pvp id or addresses by request type and refreshes the server IP when needed.
 * sendGameStatus then runs a native validity check, builds a JSON body and calls the native
 * request, and recordStat folds the returned errno into stats. Instance fields are read and
 * written without locking.
 */
package com.selrilia.sdk;

import com.cmocmna.sdk.base.jni.MnaJniWrapper;
import com.cmocmna.sdk.base.jni.entity.CloudRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteGameManager {
    private int fd = 0;
    private String serverIp = "";
    private int serverPort = 0;
    private List<String> userIdList = null;
    private int fdBacklog = 10;
    private int recvTimeout = 0;
    private String pvpId = "";
    private String inoId = "";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RemoteGameManager instance;

    static RemoteGameManager getInstance() {
        if (instance == null) {
            synchronized (RemoteGameManager.class) {
                if (instance == null) {
                    instance = new RemoteGameManager();
                }
            }
        }
        return instance;
    }

    private String vpnIp = "";

    public RemoteGameManager() {
        // The timeout must be read first: it sets fdBacklog, which getFd uses a few lines below.
        refreshRecvTimeout();
        refreshVpnIp();
        serverIp = StringUtils.getServerIp("");
        serverPort = 17005;
        fd = MnaJniWrapper.getFd(fdBacklog);
        inoId = com.cmocmna.sdk.base.utils.DeviceInfoUtils.getInoId(AppContext.getContext(), AppConfig.getInoKey());
    }

    /**
     * With a proxy enabled the cached VPN IP is ignored: a local proxy reports loopback and a
     * remote one reports an empty string. Otherwise the value last stored by refreshVpnIp is
     * returned.
     */
    private String getVpnIp() {
        if (NetworkState.getInstance().isProxyEnabled()) {
            if (NetworkState.getInstance().isLocalProxy()) {
                return "127.0.0.1";
            } else {
                return "";
            }
        }
        return this.vpnIp;
    }

    private final StatCounters stats = new StatCounters();

    // Records per-type request and result bits.
    private void recordStat(int type, int errno) {
        // Types below 100 are not recorded. Types 208 and 209 wipe the stats before their own bits
        // are set. The bit index is type % 100, capped at 63 to fit a long: 105 sets bit 5 of
        // mask1, 223 sets bit 23 of mask2, and 199 sets bit 63. Extra bits mark requests that
        // passed validation (errno not -400), and Zero bits mark errno 0.
        if (type < 100) {
            return;
        }
        try {
            if (type == 208 || type == 209) {
                stats.reset();
            }
            int idx = type % 100;
            if (idx >= 64) idx = 63;

            if (type < 200) {
                stats.mask1 |= (1L << idx);
                if (errno != -400) {
                    stats.mask1Extra |= (1L << idx);
                }
                if (errno == 0) {
                    stats.mask1Zero |= (1L << idx);
                }
            } else {
                stats.mask2 |= (1L << idx);
                if (errno != -400) {
                    stats.mask2Extra |= (1L << idx);
                }
                if (errno == 0) {
                    stats.mask2Zero |= (1L << idx);
                }
            }
            // lastResult keeps only the latest real failure, so successes and -400 validation
            // rejections leave it unchanged.
            if (errno != 0 && errno != -400) {
                stats.lastResult = errno;
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Set by requestIpRefresh and consumed by the next sendRequest, which refreshes the server IP
     * and clears the flag.
     */
    private boolean ipRefreshPending = false;

    private void refreshServerIp() {
        // An empty lookup result keeps the previous serverIp instead of blanking it.
        String oldServerIp = serverIp;
        String newServerIp = StringUtils.getServerIp("");
        if (StringUtils.isNotEmpty(newServerIp)) {
            serverIp = newServerIp;
        }
        Logger.debug("RemoteGame update serverIp finished, serverIp:[" +
                oldServerIp + "] -> [" + serverIp + "]");
    }

    /**
     * Reads the receive timeout from config, falling back to 100.
     */
    private void refreshRecvTimeout() {
        int newTimeout = AppConfig.getGameStatusTimeout();
        if (newTimeout <= 0) {
            newTimeout = 100;
        }
        // fdBacklog changes only when the timeout changes (100 gives 60, 300 gives 160). An open
        // fd keeps its old backlog until rebuildFdIfBroken or a new instance calls getFd.
        if (newTimeout != recvTimeout) {
            recvTimeout = newTimeout;
            fdBacklog = newTimeout / 2 + 10;
        }
    }

    public void setAssistFilterConfig(String config) {
        MnaJniWrapper.setGameAssistFilterConfig(config);
        Logger.debug("RemoteGame update assistFilterConfig finished");
    }

    public String getAssistStatus() {
        try {
            return stats.describe();
        } catch (Throwable t) {
            return "";
        }
    }

    public void requestIpRefresh() {
        ipRefreshPending = true;
    }

    public void refreshVpnIp() {
        vpnIp = com.cmocmna.sdk.base.utils.NetUtils.getNetInfo(AppContext.getContext()).ip;
        Logger.debug("RemoteGame update nip to:" + vpnIp);
    }

    public String getServerAddress() {
        try {
            return serverIp + ":" + serverPort;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Types 102 and 210 clear the cached user list and pvp id after sending.
     */
    private int sendRequest(int type, String msg, String tag) {
        List<String> tmpList = null;
        boolean needClear = false;
        // Type 101 re-reads the server IP, snapshots the current pvp id and sends an empty msg.
        // Types 208 and 209 parse msg into a new cached user list. Types 104, 202, 204, 206 and
        // 223 reuse the cached list. Any other type sends no list, so the body carries only the
        // caller's userid.
        switch (type) {
            case 101:
                tmpList = userIdList;
                serverIp = StringUtils.getServerIp("");
                pvpId = GameConstants.currentPvpId;
                msg = "";
                break;
            case 102:
                msg = "";
                needClear = true;
                break;
            case 104:
            case 202:
            case 204:
            case 206:
                tmpList = userIdList;
                break;
            case 105:
                refreshVpnIp();
                break;
            case 208:
            case 209:
                tmpList = parseUserIds(msg);
                userIdList = tmpList;
                break;
            case 210:
                needClear = true;
                break;
            case 223:
                tmpList = userIdList;
                pvpId = GameConstants.currentPvpId;
                break;
            default:
                break;
        }
        if (!StringUtils.isNotEmpty(serverIp) || ipRefreshPending) {
            refreshServerIp();
            ipRefreshPending = false;
        }
        int errno = sendGameStatus(GameConstants.userId, pvpId, tmpList, tag, type, msg);
        // Clearing happens after the send, so a clearing request still carries the pvp id it is
        // ending.
        if (needClear) {
            userIdList = null;
            pvpId = "";
        }
        return errno;
    }


    public int getLastErrno() {
        try {
            return stats.lastResult;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Returns -400 when native validation rejects the request, -4 on a null response or an
     * exception, and otherwise the errno from the native call.
     */
    public int request(int type, String msg, String tag) {
        int errno = sendRequest(type, msg, tag);
        recordStat(type, errno);
        return errno;
    }

    /**
     * "a:1|b:2" yields [a, b]. Since split always returns at least one element, an empty msg
     * yields one empty id. A null msg throws inside the try and yields an empty list.
     */
    private List<String> parseUserIds(String msg) {
        List<String> userIds = new ArrayList<>();
        try {
            String[] entries = msg.split("\\|");
            for (String entry : entries) {
                String[] fields = entry.split(":");
                if (fields.length >= 1) {
                    userIds.add(fields[0]);
                }
            }
        } catch (Exception e) {
            Logger.debug("requestGameStatus getUseridList exception:" + e);
        }
        return userIds;
    }

    private int sendGameStatus(
            String userid, String pvpid, List<String> useridList, String tag, int type, String msg) {
        try {
            int ret = MnaJniWrapper.checkTypeAndMsgValid(type, AppConfig.getOneAssistMask(), AppConfig.getTwoPlusAssistMask(), msg);
            // A nonzero check result returns -400 without touching the network. On success the
            // timeout is re-read so this call uses the current config.
            if (ret != 0) {
                String log = "requestGameStatus GamePlayer failed for switch, oneAssistHex: " + Long.toHexString(
                        AppConfig.getOneAssistMask()).toUpperCase()
                        + ", twoPlusAssistHex: " + Long.toHexString(AppConfig.getTwoPlusAssistMask()).toUpperCase() + ", clientType:" + type + ", msg:" + msg;
                Logger.debug(log);
                return -400;
            } else {
                refreshRecvTimeout();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("inoID", inoId);
            jsonObject.put("vpnip", getVpnIp());
            jsonObject.put("pvpid", pvpid);
            JSONArray useridArray = new JSONArray();
            // A null or empty list still sends a one-element array holding the caller's own
            // userid.
            if (useridList != null && !useridList.isEmpty()) {
                for (String item : useridList) {
                    useridArray.put(item);
                }
            } else {
                useridArray.put(userid);
            }
            jsonObject.put("useridList", useridArray);
            jsonObject.put("tag", tag);
            jsonObject.put("clientType", String.valueOf(type));
            jsonObject.put("content", msg);
            String reqContent = jsonObject.toString();
            String serverIp = this.serverIp;
            int serverPort = this.serverPort;
            // A non-numeric gameId throws NumberFormatException here; the catch below turns it
            // into -4.
            int gameId = Integer.parseInt(GameConstants.gameId);
            int isTestServer = (int)com.cmocmna.sdk.base.utils.DeviceInfoUtils.getTestServerFlag(AppContext.getContext(), true);
            int distinguishTmesdk1002 = 1002;
            CloudRet cloudRet = MnaJniWrapper.requestGameStatus(
                    this.fd, serverIp, serverPort, gameId, isTestServer, distinguishTmesdk1002,
                    reqContent, this.recvTimeout);
            Logger.debug("requestGameStatus GamePlayer recvTimeout:" + recvTimeout
                    + "\n, req: " + reqContent + "\n, rsp: " + cloudRet);
            if (cloudRet != null) {
                // Only -1 and -3 trigger a rebuild: the fd is closed and reopened with the current
                // fdBacklog, and the errno is still returned to the caller.
                rebuildFdIfBroken(cloudRet.errno);
                return cloudRet.errno;
            } else {
                return -4;
            }
        } catch (Exception ex) {
            Logger.error("requestGameStatus GamePlayer exception:" + ex);
            return -4;
        }
    }

    private void rebuildFdIfBroken(int ret) {
        if (ret == -1 || ret == -3) {
            Logger.warn("requestGameStatus checkIfRebuildReqFd fd broken, errCode:" + ret);
            MnaJniWrapper.closeFd(fd);
            fd = MnaJniWrapper.getFd(fdBacklog);
        }
    }
}
