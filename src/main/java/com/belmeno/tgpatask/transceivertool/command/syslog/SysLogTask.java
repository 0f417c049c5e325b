/*
 * Collects Android logcat output into one file per requested log buffer, limited by time and file
 * size, then zips the files, uploads the archive and reports the outcome. checkParamValid fills
 * the defaults (method, type_filter, duration, max_size) that executeTask and the logcat threads
 * later parse. executeTask makes the directories, builds one LogcatThread per buffer and starts a
 * background thread that runs collection, zipping, upload and reportResult in that order. The
 * calling thread only waits up to 5 seconds for every logcat thread to enter run(). The result
 * map, errorCode, status, threadMap, resultBuffer and both latches are shared between the caller,
 * the background thread and the logcat threads.
 */
package com.belmeno.tgpatask.transceivertool.command.syslog;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.DateUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SysLogTask extends TNetCommandTask {

  /**
   * Files go under the external files directory: each task gets a subdirectory named by its
   * taskID, and all archives go into one shared zipFiles/ directory.
   */
  private static final String logCatDir = "/ENQSDK/logcat/";
  /**
   * Serves as both the default and the upper bound for max_size; 1024 MB gives a per-file limit of
   * 1024*1024*1024 = 1,073,741,824 bytes.
   */
  private static final long maxFileSize = 1024L;//单位MBytes
  /**
   * Counts logcat threads that have finished collecting; it is created fresh in startLogCatThread
   * and counted down at the very end of LogcatThread.run.
   */
  private CountDownLatch countDownLatch = null;
  /**
   * Counts logcat threads that have entered run(); it must exist before the threads start,
   * otherwise they skip the countdown.
   */
  private CountDownLatch countDownLatchAfterCreateThread = null;
  private String logCatDirPath = "";
  private String logCatZipPath = "";
  private Thread executeThread = null;
  /**
   * A StringBuffer is used because several logcat threads append to it concurrently; each one adds
   * "type:done;" or "type:failed;".
   */
  private StringBuffer resultBuffer = new StringBuffer();
  private String zipFilePath = "";
  /**
   * Keyed by buffer name, so a buffer listed twice in type_filter still gets only one thread.
   */
  private Map<String, LogcatThread> threadMap;

  public SysLogTask(String event_name, long taskid, String type, Map<String, String> par,
      String taskScene) {
    this.taskScene = taskScene;
    this.name = event_name;
    this.taskID = taskid;
    this.type = type;
    this.result = new HashMap<>();
    data = new HashMap<>();
    data.putAll(par);
    threadMap = new HashMap<>();

    // Every key is pre-filled with an empty string so the report carries all fields even when the
    // task stops early; event_id is a new UUID for each task instance.
    result.put("taskid", String.valueOf(taskid));
    result.put("event_id", CosSigUtil.getUUID());
    result.put("event_type", event_name);
    result.put("network_type", "");
    result.put("client_addr", "");
    result.put("type_filter", "");
    result.put("duration", "");
    result.put("threads_result", "");
    result.put("threads_status", "");

    result.put("exec_time", "");
    result.put("filename", "");
    result.put("filesize", "");
    result.put("client_path", "");
    result.put("server_path", "");
    result.put("upload_time", "");

    result.put("event_code", "");
    result.put("event_total_time", "");
  }

  @Override
  public void executeTask() {
    long startTimeStamp = System.currentTimeMillis();
    LogUtil.i("ENQSDK", String
        .format(Locale.getDefault(), "TaskId=%d Begin: msg=%s,startTimeStamp=%d", taskID,
            data.toString(), startTimeStamp));

    // The do/while(false) lets each check break out and skip the remaining steps, while the
    // finally block below still runs.
    do {
      try {
        result.put("duration", data.get("duration"));//客户端发给平台的原始请求参数
        result.put("type_filter", data.get("type_filter"));//客户端发给平台的原始请求参数

        result.put("network_type", TransceiverManager.getInstance().netaccesstype);//设备信息
        result.put("client_addr", TransceiverManager.getInstance().localIp4);//设备信息

        // The empty branch means the type is allowed; an unlisted type breaks with
        // ERROR_CONFIG_FUNC_CLOSE, and the finally block then marks it FAILED.
        if (TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList()
            .contains(type)) {
        } else {
          LogUtil.e("ENQSDK", String.format("forbidden task type %s", name));
          errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
          break;
        }

        String baseDir = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext());
        // For example, taskID 42 gives baseDir + "/ENQSDK/logcat/42"; this must be set before
        // initLogCatThread, because each LogcatThread builds its file path from it in its
        // constructor.
        logCatDirPath = baseDir + logCatDir + taskID;
        if (!FileUtil.createDirs(logCatDirPath)) {
          LogUtil.e("ENQSDK", "创建任务日志文件夹失败: " + logCatDirPath);
          status = TaskStatus.FAILED.getKey();
          errorCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
          break;
        }

        logCatZipPath = baseDir + logCatDir + "zipFiles/";
        if (!FileUtil.createDirs(logCatZipPath)) {
          LogUtil.e("ENQSDK", "创建任务日志压缩包文件夹失败: " + logCatZipPath);
          status = TaskStatus.FAILED.getKey();
          errorCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
          break;
        }

        // initLogCatThread only builds the threads and fills threadMap; nothing is started until
        // the background thread calls startLogCatThread.
        errorCode = initLogCatThread();
        if (errorCode == ErrorCode.SUCCESS.getKey()) {
          //等待线程创建完成
          if (countDownLatchAfterCreateThread == null) {
            // Sized from threadMap after it is filled; one count per logcat thread.
            countDownLatchAfterCreateThread = new CountDownLatch(threadMap.size());
          }
          if (executeThread == null) {
            // Collection can last up to duration seconds, so it runs here and executeTask returns
            // once thread creation is confirmed; this thread alone writes the file fields and
            // calls reportResult.
            executeThread = new Thread() {
              @Override
              public void run() {
                super.run();
                //开始进入日志采集线程
                errorCode = startLogCatThread();
                if (errorCode == ErrorCode.SUCCESS.getKey()) {
                  status = TaskStatus.DONE.getKey();
                  LogUtil.i("ENQSDK", "logcat线程执行完成");
                } else {
                  status = TaskStatus.FAILED.getKey();
                  LogUtil.i("ENQSDK", "logcat线程执行失败");
                }

                //进入日志上传阶段
                errorCode = uploadFiles();
                if (errorCode == ErrorCode.SUCCESS.getKey()) {
                  status = TaskStatus.DONE.getKey();
                  LogUtil.i("ENQSDK", "logcat上传日志完成");
                  result.put("filename", data.get("logPath"));
                  result.put("filesize", String.valueOf(FileUtil.getFileSize(zipFilePath)));
                  result.put("client_path", zipFilePath);
                  result.put("server_path", data.get("destName"));
                  result.put("upload_time",
                      DateUtil.getCurrentTime(DateUtil.DatePattern.PATTERN2.getFormat()));
                } else {
                  status = TaskStatus.FAILED.getKey();
                  LogUtil.i("ENQSDK", "logcat上传日志失败");
                }

                // This replaces the threads_status value that the caller's finally block wrote,
                // and the report is sent right after.
                result.put("threads_status", "done");
                result.put("threads_result", resultBuffer.toString());
                //上报结果，包括已经上传的文件名
                reportResult();
              }
            };
            executeThread.start();
          }
        } else {
          status = TaskStatus.FAILED.getKey();
          LogUtil.i("ENQSDK", "执行失败");
        }
      } catch (Exception e) {
        status = TaskStatus.FAILED.getKey();
        errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
        LogUtil.i("ENQSDK", String
            .format(Locale.getDefault(), "TaskId=%d Fail:%s", taskID, e.toString()));
      } finally {
        // This runs on every path, including the early breaks, and replaces any status set above.
        // When no latch was made, the else branch runs and event_code keeps the error set above;
        // a wait that ran out gives the timeout code. It waits only for each logcat thread to
        // enter run(), at most 5 seconds, not for collection to end.
        try {
          if (countDownLatchAfterCreateThread != null &&
              countDownLatchAfterCreateThread.await(5, TimeUnit.SECONDS)) {
            LogUtil.i("ENQSDK", "所有子线程已创建");
            status = TaskStatus.DONE.getKey();
            errorCode = ErrorCode.SUCCESS.getKey();
            result.put("threads_status", "created");
          } else {
            LogUtil.w("ENQSDK", "达到等待超时时间，可能创建子线程失败");
            status = TaskStatus.FAILED.getKey();
            if (countDownLatchAfterCreateThread != null) {
              errorCode = ErrorCode.ERROR_PROCESS_EXECUTE_TIMEOUT.getKey();
            }
            result.put("threads_status", "failed");
          }
        } catch (InterruptedException ex) {
          LogUtil.i("ENQSDK", "收到中断信号");
          // An interrupt while waiting stops and clears all logcat threads; status and errorCode
          // keep whatever was set before.
          this.stop();
        }
        LogUtil.i("ENQSDK",
            String.format(Locale.getDefault(), "TaskId=%d End ", taskID));

        // event_code records errorCode as it stands when thread creation is checked; later changes
        // made by the background thread do not update it.
        result.put("event_code", String.valueOf(errorCode));
        long timeStamp = System.currentTimeMillis();
        // Measures only the synchronous part (checks, setup and the startup wait), not collection
        // or upload.
        result.put("event_total_time", String.valueOf(timeStamp - startTimeStamp));
      }
    } while (false);

    return;
  }

  private int initLogCatThread() {
    // Example: "base:bugly; main ; system" gives base with filter "bugly", plus main and system
    // with no filter. The default "base:" splits to ["base"], so it has an empty filter. Unknown
    // or empty names make valueOf throw; that entry is logged and skipped.
    String[] arrays = data.get("type_filter").split(";");//example : base:bugly; main ; system
    int len = arrays.length;
    for (int i = 0; i < len; ++i) {
      String[] onearray = arrays[i].split(":");
      String typestr = onearray[0].trim();
      String filter = "";
      if (onearray.length > 1) {
        filter = onearray[1].trim();
      }
      try {
        LogCatType typeval = LogCatType.valueOf(typestr);
        if (threadMap.containsKey(typeval.getValue())) {
          LogUtil.i("ENQSDK", String.format("type[%s]已存在", typeval.getValue()));
        } else {
          LogcatThread pthread = new LogcatThread(filter, typeval);
          pthread.setDaemon(true);
          pthread.setName(String.format("enq_log_%s_thread", typeval.getValue()));
          threadMap.put(typeval.getValue(), pthread);
        }
      } catch (Exception e) {
        LogUtil.e("ENQSDK", String.format("日志类型[%s]不存在", arrays[i]));
      }
    }
    // If no entry named a known buffer, no thread exists and the request is rejected as invalid.
    if (threadMap.size() < 1) {
      return ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
    }
    return ErrorCode.SUCCESS.getKey();
  }

  //启动线程所有的线程
  private int startLogCatThread() {
    if (countDownLatch != null) {
      countDownLatch = null;
    }
    // A new latch is made on each call, sized by the threads about to start.
    countDownLatch = new CountDownLatch(threadMap.size());

    long startTimeInMillis = System.currentTimeMillis();
    try {
      for (LogcatThread thread : threadMap.values()) {
        LogUtil.i("ENQSDK", String.format("线程[%s]启动", thread.getName()));
        thread.start();
      }
      // Parsed as whole seconds; checkParamValid keeps it within 1..3600.
      long timeTemp = Integer.parseInt(data.get("duration"));
      // This returns true when every thread ends before duration seconds, for example when all
      // have reached max_size. Otherwise the threads are interrupted and awaited, so their files
      // are closed before zipping. Both ways return SUCCESS.
      if (countDownLatch.await(timeTemp, TimeUnit.SECONDS)) {
        LogUtil.w("ENQSDK", "所有子线程已停止");
      } else {
        LogUtil.i("ENQSDK", "达到执行超时时间，主动停止子线程");
        // stop interrupts every thread and clears threadMap. The untimed await then waits until
        // each thread has closed its file and counted down.
        this.stop();
        countDownLatch.await();
      }
    } catch (InterruptedException ex) {
      LogUtil.i("ENQSDK", "收到中断信号");
      this.stop();
    }

    long endTimeInMillis = System.currentTimeMillis();
    // Wall time from starting the threads until they have all stopped or the wait was interrupted.
    result.put("exec_time", String.valueOf(endTimeInMillis - startTimeInMillis));
    return ErrorCode.SUCCESS.getKey();
  }

  public int uploadFiles() {
    //上传
    if (!zipFiles()) {
      LogUtil.e("ENQSDK", "生成压缩文件失败");
      return ErrorCode.ERROR_SYSTEM_IO.getKey();
    }

    String path = data.get("destName");
    String authCode = data.get("authCode");
    String url = data.get("url");
    String method = data.get("method");

    // The upload's return code becomes the task's error code directly.
    return ReportBase.getInstance().upload2Tdm(zipFilePath, path, url, authCode, method);
  }

  private boolean zipFiles() {
    File file = new File(logCatDirPath);
    File zipfile = new File(logCatZipPath);
    if (file.exists() && zipfile.exists()) {
      String fileName = data.get("destName");
      // destName is resolved inside the zip directory; a name such as "../x.zip" or "." resolves
      // outside it, or to the directory itself, and is refused.
      if (!isInsideDir(zipfile, fileName)) {
        LogUtil.e("ENQSDK", String.format("压缩文件名[%s]不合法", fileName));
        return false;
      }
      zipFilePath = logCatZipPath + fileName;
      return FileUtil.compress(logCatDirPath, zipFilePath);
    }

    return false;
  }

  /**
   * The trailing separator in the prefix stops a sibling such as ".../zipFiles2/x" from passing as
   * inside ".../zipFiles". Any IOException counts as outside.
   */
  private boolean isInsideDir(File dir, String fileName) {
    if (fileName == null) {
      return false;
    }
    try {
      String basePath = dir.getCanonicalPath();
      String targetPath = new File(dir, fileName).getCanonicalPath();
      return targetPath.startsWith(basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Interrupting makes each logcat loop exit, either through isInterrupted or through an
   * InterruptedException from its wait. Clearing the map turns later calls into no-ops.
   */
  public void stop() {
    if (threadMap.size() < 1) {
      return;
    }
    for (LogcatThread thread : threadMap.values()) {
      if (thread != null) {
        thread.interrupt();
      }
    }

    threadMap.clear();
    return;
  }

  @Override
  public boolean checkParamValid() {
    if (data == null) {
      return false;
    }

    if (!data.containsKey("authCode")
        || data.get("authCode") == null
        || data.get("authCode").length() < 1) {
      return false;
    }

    if (!data.containsKey("url")
        || data.get("url") == null
        || data.get("url").length() < 1) {
      return false;
    }

    if (!data.containsKey("destName")
        || data.get("destName") == null
        || data.get("destName").length() < 1) {
      return false;
    }

    if (!data.containsKey("method")
        || data.get("method") == null
        || data.get("method").length() < 1) {
      data.put("method", "tdm-binary");
    }

    if (!data.containsKey("type_filter")
        || data.get("type_filter") == null
        || data.get("type_filter").length() < 1) {
      // "base:" selects the base buffer with no tag filter.
      data.put("type_filter", "base:");
    }

    if (!data.containsKey("duration")
        || data.get("duration") == null
        || data.get("duration").length() < 1) {
      data.put("duration", "3600");
    }

    if (!data.containsKey("max_size")
        || data.get("max_size") == null
        || data.get("max_size").length() < 1) {
      data.put("max_size", String.valueOf(maxFileSize));
    }

    //合法性校验
    long maxFileSizeInMegaBytes = Long.parseLong(data.get("max_size"));
    // Example: 0 or 2048 is reset to 1024, while 500 is kept.
    if (maxFileSizeInMegaBytes < 1 || maxFileSizeInMegaBytes > maxFileSize) {
      data.put("max_size", String.valueOf(maxFileSize));
    }

    int duration = Integer.parseInt(data.get("duration"));
    // Example: 7200 or 0 is reset to 3600 seconds.
    if (duration > 3600 || duration < 1) {
      data.put("duration", String.valueOf(3600));
    }

    if (!data.containsKey("sensitiveInfo")
        || data.get("sensitiveInfo") == null) {
      // Only an absent or null value is replaced; an empty string is kept as given.
      data.put("sensitiveInfo", "");
    }
    return true;
  }

  // LogCat命令行中-b的参数和对应的缓存buffer文件
  enum LogCatType {
    base("base"),
    radio("radio"),
    system("system"),
    events("events"),
    main("main");

    String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    LogCatType(String value) {
      this.value = value;
    }
  }

  /**
   * Runs logcat as a child process for one buffer and appends its lines to that buffer's file
   * until it is interrupted or the size limit is reached.
   */
  class LogcatThread extends Thread {

    List<String> logCmdList = new ArrayList<>();
    List<String> logClearCmdList = new ArrayList<>();
    String logcatPath = "";
    private LogCatType type;
    private String filter;
    private final Object lockObject = new Object();

    LogcatThread(String filter, LogCatType type) {
      this.type = type;
      this.filter = filter;

      logCmdList.add("/system/bin/logcat");
      // Example: main with filter "bugly" gives the command /system/bin/logcat -b main -s bugly;
      // -s silences every tag other than the filter.
      if (type != LogCatType.base) {
        logCmdList.add("-b");
        logCmdList.add(type.getValue());
      }

      if (filter != null && !filter.isEmpty()) {
        logCmdList.add("-s");
        logCmdList.add(filter);
      }

      // logcat -c clears the log buffers before reading, so the file starts with entries written
      // after collection began.
      logClearCmdList.add("/system/bin/logcat");
      logClearCmdList.add("-c");

      // Example: .../logcat/42/logcat_main.log. It stays empty if logCatDirPath was not yet set
      // when the thread was built.
      if (logCatDirPath.length() > 0) {
        logcatPath = String.format("%s/logcat_%s.log", logCatDirPath, type.getValue());
      }
    }

    @Override
    public void run() {
      super.run();
      // Counted down first, before any file or process work, so the caller's 5-second wait
      // measures only thread startup.
      if (countDownLatchAfterCreateThread != null) {
        countDownLatchAfterCreateThread.countDown();
      }

      LogUtil.i("ENQSDK",
          String.format("日志线程[%s]开始执行[type=%s][filter=%s]", getName(), type.getValue(), filter));

      //删除日志文件
      if (!FileUtil.deleteFile(logcatPath)) {
        LogUtil.e("ENQSDK", String.format("删除文件[%s]失败", logcatPath));
      }
      //文件创建
      File file = new File(logcatPath);
      if (file.exists()) {
        if (!file.delete()) {
          LogUtil.e("ENQSDK", String.format("删除文件[%s]失败", logcatPath));
        }
      }

      Process process = null;
      FileOutputStream fileOutputStream = null;
      InputStream in = null;
      ProcessBuilder pb = new ProcessBuilder();
      try {
        if (file.createNewFile()) {
          LogUtil.i("ENQSDK", String.format("创建文件[%s]成功", logcatPath));
          LogUtil.i("ENQSDK", String.format("开始采集[%s]日志", type.getValue()));
          fileOutputStream = new FileOutputStream(file, true);

          //清除缓存
          Process clearProcess = pb.command(logClearCmdList).start();
          clearProcess.waitFor();
          clearProcess.destroy();

          process = pb.command(logCmdList).start();
          in = process.getInputStream();
          InputStreamReader isReader = new InputStreamReader(in);
          BufferedReader logReader = new BufferedReader(isReader);

          // This local shadows the class constant; it holds megabytes, so the byte limit is
          // max_size*1024*1024.
          long maxFileSize = Long.parseLong(data.get("max_size"));
          boolean flag = true;
          long fileLen = 0;
          // Lines are read only while ready() reports data, so the loop keeps checking for
          // interruption between reads. When no data is pending it waits 300 ms. An interrupt
          // during that wait throws and records "failed", while one seen by isInterrupted records
          // "done".
          while (true) {
            if (!isInterrupted() && logReader.ready()) {
              String temp = logReader.readLine();
              if (temp != null) {
                byte[] bytes = String.format("%s\n", temp).getBytes();
                fileOutputStream.write(bytes);
                fileLen += bytes.length;
                // While under the limit, continue skips the pause and reads the next line at once;
                // reaching the limit clears flag and ends the loop.
                if (fileLen < (maxFileSize * 1024 * 1024)) {
                  continue;
                }
                flag = false;
              }
            }

            if (flag && !logReader.ready()) {
              synchronized (lockObject) {
                lockObject.wait(300);
              }
            }

            if (isInterrupted() || !flag) {
              break;
            }
          }
          LogUtil.i("ENQSDK", String.format("停止采集[%s]日志", type.getValue()));
          resultBuffer.append(String.format("%s:done;", type.getValue()));
        } else {
          LogUtil.e("ENQSDK", String.format("创建文件[%s]失败", logcatPath));
          resultBuffer.append(String.format("%s:failed;", type.getValue()));
        }
      } catch (IOException e) {
        LogUtil.e("ENQSDK", String.format("创建文件[%s]失败", logcatPath));
        resultBuffer.append(String.format("%s:failed;", type.getValue()));
      } catch (InterruptedException e) {
        LogUtil.e("ENQSDK", String.format("线程[%s]被中断", getName()));
        resultBuffer.append(String.format("%s:failed;", type.getValue()));
      } catch (NumberFormatException e) {
        LogUtil.e("ENQSDK", String.format("线程[%s]获取最大值失败", getName()));
        resultBuffer.append(String.format("%s:failed;", type.getValue()));
      } finally {
        // Closing the input, destroying the process and closing the file here means the zip step
        // sees complete files.
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (process != null) {
          process.destroy();
        }
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      LogUtil.i("ENQSDK",
          String.format("日志线程[%s]结束执行[type=%s][filter=%s]", getName(), type.getValue(), filter));

      // Counted down only after cleanup, so startLogCatThread's await returns after every file is
      // closed.
      if (countDownLatch != null) {
        countDownLatch.countDown();
      }
    }
  }
}
