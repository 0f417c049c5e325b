/*
 * Connects the game to the TGPA 2.0 service: start binds the manager and, in parallel, runs a
 * checker thread that ends the check after one second if no bind has recorded this vendor type.
 * Once the bind callback gets VMP_SUCCESS from checkSupportState, which sets the supported flag,
 * game messages and maps are turned into game info and pushed to the manager; before that they are
 * dropped. Service notifications arrive at onCallback, which turns thermal and low-battery signals
 * into vendor events and reports each one. frequencyLevel is shared by both notify methods to
 * suppress repeated events.
 */
package com.belmeno.mgpa.vendor;

import android.content.Context;

import com.belmeno.mgpa.MgpaCallback;
import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.data.key.DownloadEventType;
import com.belmeno.mgpa.data.key.FrequencyKey;
import com.belmeno.mgpa.data.key.LevelKey;
import com.belmeno.mgpa.message.MessageCenter;
import com.belmeno.mgpa.message.MessageEvent;
import com.belmeno.mgpa.message.MessageHelper;
import com.belmeno.mgpa.report.ReportManager;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.vendorsdk.v2_0.TGPAManager;

import java.util.HashMap;

/**
 * TGPA平台代理类。
 */
public class Tgpa2Proxy extends VendorProxy {

  // TGPA管理器
  private TGPAManager tgpaManager = new TGPAManager();

  // TGPA 支持标记
  private boolean supported = false;

  // TGPA 业务回调
  private MgpaCallback callback = null;

  // 频率等级
  private int frequencyLevel = -1;

  /**
   * TGPA温控等级转换为统一频率等级：
   * 1、2 -> 1
   * 3、4、5、6 -> 2
   * 其他 -> 0
   *
   * @param level TGPA温控等级
   * @return 统一频率等级
   */
  private int toVendorLevel(int level) {
    // Level 0, negative levels and anything above 6 fall to default and give 0, which
    // notifyFrequency treats as nothing to report.
    switch (level) {
      case 1:
      case 2:
        return 1;
      case 3:
      case 4:
      case 5:
      case 6:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * 绑定TGPA
   *
   * @param context
   * @param listener 绑定回调
   */
  private void bindManager(Context context, VendorBindListener listener) {
    // The listener is not called here; it is wrapped so that the wrapper's bindCallBack forwards
    // to its onBound.
    this.tgpaManager.bind(context, new Tgpa2ServerBindCallback(this, listener));
  }

  /**
   * 频率自定义事件上报
   *
   * @param signal 频率信号类型
   * @param frequencyLevel 频率等级
   */
  private void notifyFrequency(String signal, int frequencyLevel) {
    // 不满足上报条件时，不上报事件
    if (!GameStateHelper.isVendorEventEnabled()) {
      return;
    }
    // 频率等级没有改变，不进行上报
    if (this.frequencyLevel == frequencyLevel) {
      // frequencyLevel starts at -1, so the first non-zero level is reported whenever events are
      // enabled.
      LogUtil.d("TGPA_Vendor", "tgpabinder2: frequecy level is same to last.");
      return;
    }
    // 频率等级为0时，不进行上报
    if (frequencyLevel == 0) {
      // Level 0 is not stored, so after a sequence 2, 0, 2 the second 2 still equals the stored
      // level and is not reported.
      LogUtil.d("TGPA_Vendor", "tgpabinder2: frequecy level is 0, do not need notify.");
      return;
    }
    this.frequencyLevel = frequencyLevel;
    // 生成自定义上报事件的参数
    String ret = "{\"" + FrequencyKey.FREQUENCY_SIGNAL.getKey() + "\":\"" + signal + "\",";
    // For signal "2" and level 1 the payload is a JSON object holding "2" under the signal key and
    // "1" under the level key.
    ret += "\"" + FrequencyKey.FREQUENCY_LEVEL.getKey() + "\":\"" + frequencyLevel + "\"";
    ret += "}";
    // 发送自定义事件
    MessageCenter.getInstance().post(new MessageEvent(DownloadEventType.VENDOR, ret));
  }

  /**
   * 关键状态自定义上报事件
   *
   * @param signal 状态信号
   */
  private void notifyCriticalState(String signal) {
    // 不满足上报条件时，不上报事件
    if (!GameStateHelper.isVendorEventEnabled()) {
      return;
    }
    // 频率等级已为2时不重复上报。
    if (this.frequencyLevel != 2) {
      // 生成自定义上报事件的参数
      String ret = "{\"1\":\"" + signal + "\"}";
      // 发送自定义事件
      MessageCenter.getInstance().post(new MessageEvent(DownloadEventType.VENDOR, ret));
    }
    // Set even when nothing was posted, so a later thermal level 2 counts as unchanged and is
    // skipped, while level 1 is still reported.
    this.frequencyLevel = 2;
  }

  /**
   * 注册TGPA回调
   */
  final void registerGameCallback(){
    // Each call registers a new Tgpa2GameCallback, which routes the service's systemCallBack into
    // onCallback.
    tgpaManager.registerGameCallback(new Tgpa2GameCallback(this));
  }

  @Override
  public void start() {
    // 绑定TGPA
    bindManager(AppUtil.getAppContext(), new Tgpa2BindCallback(this));
    // Check if TGPA is available.
    new Thread(new Tgpa2AvailabilityChecker(this)).start();
  }

  @Override
  public void onMessage(int type, String message) {
    // supported becomes true only when checkSupportState sees state 0, so messages arriving before
    // that are discarded.
    if (!supported) {
      return;
    }
    // 将消息转换为游戏信息后更新。
    updateGameInfo(MessageHelper.buildGameInfo(type, message, getType()));
  }

  public void updateGameInfo(String message) {
    if (!supported) {
      return;
    }
    if (tgpaManager == null) {
      return;
    }
    tgpaManager.updateGameInfo(message);
  }

  public void onCallback(String type, String value) {
    LogUtil.d("TGPA_Vendor", "tgpabinder2: callback type: " + type + " , value: " + value);
    HashMap<String, String> configMap = new HashMap<String, String>();
    configMap.put(FrequencyKey.FREQUENCY_SIGNAL.getKey(), String.valueOf(type));
    configMap.put(LevelKey.VENDOR_LEVEL.getKey(), String.valueOf(value));

    switch (type) {
      // The value must parse as an integer; otherwise NumberFormatException leaves after the raw
      // value is saved and before any report, and Tgpa2GameCallback catches it.
      case "thermal":
        // 保存温控值
        GameStateHelper.setThermalValue(String.valueOf(value));
        // Vendor level
        int vendorLevel = toVendorLevel(Integer.parseInt(value));
        configMap.put(FrequencyKey.FREQUENCY_LEVEL.getKey(), String.valueOf(vendorLevel));
        // 频率事件进行外抛
        notifyFrequency("2", vendorLevel);
        break;
      case "low_battery":
        notifyCriticalState("1");
        break;
      case "input":
        LogUtil.d("TGPA_Vendor", "input=" + value);
        break;
      case "display":
        LogUtil.d("TGPA_Vendor", "display=" + value);
        break;
      default:
        break;
    }

    // Every type, unknown ones included, is reported; only thermal adds a frequency level entry to
    // the map.
    ReportManager.reportVendorInfo(configMap);
  }

  @Override
  public void onMap(HashMap<String, String> map) {
    if (!supported) {
      return;
    }
    updateGameInfo(MessageHelper.buildGameInfo(map, getType()));
  }

  @Override
  public VendorType getType() {
    return VendorType.TGPABINDER2;
  }

  @Override
  public void onEvent(int event, String ret) {
    this.onMessage(event, ret);
  }

  @Override
  public void onMapEvent(HashMap<String, String> map) {
    this.onMap(map);
  }

  @Override
  public String getVersion() {
    if (!supported || tgpaManager == null) {
      return "ERROR";
    }
    return "ERROR";
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  public String getSupportStrategy() {
    if (tgpaManager == null) {
      return "ERROR";
    }
    String supportStrategy = tgpaManager.getSupportStrategy();
    // A missing manager or a null strategy both become "ERROR", so this method never returns null.
    if (supportStrategy != null) {
      return supportStrategy;
    } else {
      return "ERROR";
    }
  }

  // Check the TGPA support state; 0 means supported.
  public VendorCheckResult checkSupportState() {
    // Results other than 0 leave supported unchanged; 1 means auth failed, -1 not supported, and
    // any other value maps to VMP_FAILED.
    int state = tgpaManager.getSupportState();
    if (state == 0) {
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk is support.");
      supported = true;
      return VendorCheckResult.VMP_SUCCESS;
    } else if (state == 1) {
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk auth failed.");
      return VendorCheckResult.TGPA_BINDER_AUTH_FAILED;
    } else if (state == -1) {
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk is not support.");
      return VendorCheckResult.TGPA_BINDER_NOT_SUPPORT;
    } else {
      LogUtil.d("TGPA_Vendor", "tgpabinder2 sdk check failed.");
      return VendorCheckResult.VMP_FAILED;
    }
  }

}
