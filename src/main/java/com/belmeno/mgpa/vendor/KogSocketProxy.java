/*
 * Starts a socket connection on its own thread named tgpa_socket, handing the connect task a
 * KogSocketCheckListener tied to this proxy so the task can report the result back.
 */
package com.belmeno.mgpa.vendor;

import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * KOG Socket平台代理类
 */
public class KogSocketProxy extends SocketProxy {

  @Override
  public void start() {
    KogSocketCheckListener listener = new KogSocketCheckListener(this);
    connect(listener);
  }

  @Override
  public void connect(VendorBindListener notifyListener) {
    // connectThread comes from SocketProxy; a thread that has finished is replaced by a new one,
    // while a running thread makes this call return without starting a duplicate.
    if (connectThread != null && connectThread.isAlive()) {
      LogUtil.d("TGPA_Vendor", "KogSocketClient: tgpa_kog_socket_connect thread is already created!");
      return;
    } else {
      connectThread = new Thread(new KogSocketConnectTask(this, notifyListener), "tgpa_socket");
      connectThread.start();
    }
  }

  /**
   * 获取平台类型
   *
   * @return 平台类型
   */
  @Override
  public VendorType getType() {
    return VendorType.KOGSOCKET;
  }

  /**
   * socket类型名称
   *
   * @return socket名称
   */
  @Override
  public String getName() {
    return "resmon";
  }
}
