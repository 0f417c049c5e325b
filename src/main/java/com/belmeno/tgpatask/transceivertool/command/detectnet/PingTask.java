/*
 * Runs one ping measurement task and fills the inherited result map with the values to report.
 * checkParamValid must run first: it checks and clamps the raw parameters in data and copies them
 * into the fields that executeTask reads, and until then those fields keep their empty or zero
 * values. executeTask checks the control and whitelist configuration, resolves the host through
 * local DNS and picks the first IPv4 and first IPv6 address. It then calls doPingCmd, which uses
 * either the native ping or a system ping/ping6 process, and parses that output with
 * parseDetailFromPing and parseStepInfoFromPing. In "all" mode with both address families, it
 * pings IPv4 and queues a copy of itself restricted to "v6".
 */
package com.belmeno.tgpatask.transceivertool.command.detectnet;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;
import com.belmeno.tgpatask.transceivertool.util.SensitiveInfoManager;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/*
DetectNet系列任务：ping
使用场景：在外网IP上使用ping协议做网络质量连通性监测
参数说明：见下
备注(dns_resolve_time,client_ipType)：通过本地DNS主动解析域名来得到解析地址及其类型，可能存在与系统DNS解析不一致的风险
 */
public class PingTask extends TNetCommandTask {
    /**
     * Set to true after this instance has queued its v6-only copy, so running executeTask again on
     * the same instance does not queue a second copy.
     */
    private boolean hasDevided = false;
    /**
     * Filled only by checkParamValid from data, after defaults and clamping have been applied.
     */
    private String hostParam = "";
    private String v4v6Param = "";
    private String sensitiveInfoParam = "";
    private String methodParam = "";
    /**
     * Between 1 and 200 after validation, otherwise 3.
     */
    private int countParam = 0;
    /**
     * Between 1 and 40 after validation, otherwise 20; the system ping passes it as the -w value.
     */
    private int durationParam = 0;
    /**
     * Between 16 and 1500 after validation; values outside that range become 16.
     */
    private int sizeParam = 0;

    /**
     * Copies param into a new map, so the defaults that checkParamValid writes later do not change
     * the caller's map. Every report key is pre-filled with "", so the key exists even when
     * executeTask returns before measuring.
     */
    public PingTask(String event_type,
                    long taskid,
                    String cmd,
                    HashMap<String, String> param,
                    String taskScene) {
        name = event_type;//上报用的event_type
        this.taskScene = taskScene;
        taskID = taskid;
        type = cmd;//用于检索Control业务配置
        data = new HashMap<>();//参数注入
        data.putAll(param);
        result = new HashMap<>();//结果注入，方便设置默认值
        result.put("taskScene", taskScene);
        result.put("taskid", String.valueOf(taskid));
        // Each instance gets a new event_id, so the queued v6 copy shares taskid with this task
        // but reports under a different event id.
        result.put("event_id", CosSigUtil.getUUID());//产生唯一EventId，供上报使用
        result.put("event_type", event_type);//task类型
        result.put("client_type", "");//客户使用的网络通信协议类型
        result.put("client_iptype", "");//本次检测使用的客户端IP地址类型
        result.put("client_addr", "");//本次检测使用的客户端IP地址
        result.put("server_addr", "");//本次检测使用的服务端IP地址
        result.put("local_dns", "");//本次检测使用的本地localdns
        result.put("domain", "");//任务的目标地址
        result.put("network_type", "");//客户网络类型
        result.put("ttl", "");//
        result.put("send_pkg", "");//探测包发送量
        result.put("rece_pkg", "");//探测包接收量
        result.put("min_rtt", "");//最小 PING 时延
        result.put("max_rtt", "");//最大 PING 时延
        result.put("avg_rtt", "");//平均 PING 时延
        result.put("pkg_loss_rate", "");//丢包率
        result.put("dns_resolve_time", "");//dns 本地解析的耗时
        result.put("event_code", "");//任务的错误码
        result.put("event_total_time", "");//任务总耗时
    }

    @Override
    public void executeTask(){
        // Taken before any checks, so event_total_time (set in finally) also covers tasks rejected
        // by configuration or the whitelist.
        long startTimeStamp = System.currentTimeMillis();
        LogUtil.i("ENQSDK", String.format(Locale.getDefault(), "TaskId=%d Begin: msg=%s,startTimeStamp=%d",taskID,data.toString(),startTimeStamp));

        //定义域名解析出的host列表变量
        ArrayList<String> hosts;
        String hostV4 = null;
        String hostV6 = null;

        try {
            // Written before the permission checks, so rejected tasks still report their target,
            // packet size and network types.
            result.put("domain",hostParam);//任务的目标地址
            result.put("send_size",String.valueOf(sizeParam));//ping包大小
            result.put("network_type", TransceiverManager.getInstance().netaccesstype);//客户网络类型
            result.put("client_type", TransceiverManager.getInstance().netprottype);//客户使用的网络通信协议类型

            //分离敏感信息
            HashMap<String, String> sensitiveInfoToReport = SensitiveInfoManager.getGdprInfo(sensitiveInfoParam.split(","));//数据分段并获取
            result.putAll(sensitiveInfoToReport);

            //判断任务是否允许被执行
            if(! TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList().contains(type)){
                LogUtil.e("ENQSDK", String.format("forbidden task type %s",name));
                errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                return;
            }
            //判断IP是否满足白名单要求
            if(! TransceiverManager.getInstance().getBaseConfig().checkDetectValidByWhiteList(hostParam))
            {
                LogUtil.e("ENQSDK", String.format("Taskid=%d Failed: checkDetectValidByWhiteList false",taskID));
                status = TaskStatus.FAILED.getKey();
                errorCode = ErrorCode.ERROR_IP_NOT_IN_WHITELIST.getKey();
                return;
            }

            //域名解析
            long t1 = System.currentTimeMillis();
            hosts = NetUtil.getIPByLocalDns(hostParam);
            result.put("dns_resolve_time", String.valueOf(System.currentTimeMillis() - t1));//dns 本地解析的耗时

            //解析到的IP放到对应的IP变量
            for (int i = 0; i < hosts.size(); i++) {
                if(InetAddress.getByName(hosts.get(i)) instanceof Inet6Address)
                {
                    if(hostV6 == null)
                        hostV6 = hosts.get(i);
                }
                else if(InetAddress.getByName(hosts.get(i)) instanceof Inet4Address)
                {
                    if(hostV4 == null)
                        hostV4 = hosts.get(i);
                }
            }
            LogUtil.i("ENQSDK", String.format(Locale.getDefault(),"TaskId=%d Parse host: ipv4=%s,ipv6=%s,v4v6=%s",taskID,hostV4,hostV6,v4v6Param));
            // The mode is compared without regard to case. "all" tries IPv4 first, then handles
            // IPv6 depending on whether IPv4 was found.
            if(v4v6Param.compareToIgnoreCase("all") == 0){
                //优先测v4
                if(hostV4 != null)
                {
                    result.put("client_addr", TransceiverManager.getInstance().localIp4);//本次检测使用的客户端IP地址
                    result.put("server_addr", hostV4);//本次检测使用的服务端IP地址
                    result.put("local_dns", TransceiverManager.getInstance().localDns4);//本次检测使用的本地localdns
                    result.put("client_iptype", "4");//本次检测使用的客户端IP地址类型
                    errorCode = doPingCmd(hostV4,durationParam,countParam,sizeParam,methodParam);//任务的错误码
                }
                //解析到v6地址且未拆分过任务时处理v6
                if(hostV6 != null && !hasDevided){
                    if(hostV4 != null){
                        //v4已测，另起一个只测v6的任务
                        HashMap<String, String> v6Param = new HashMap<>(data);
                        v6Param.put("v4v6","v6");
                        TransceiverManager.getInstance().addTaskList(-1, new PingTask(name, taskID, "ping", v6Param, taskScene));
                        // data.get("v4v6") logs this task's own mode, not the "v6" given to the
                        // copy.
                        LogUtil.i("ENQSDK", String.format(Locale.getDefault(),"TaskId=%d Host %s has v6 ip,so auto add a new task:ipv4=%s,ipv6=%s,v4v6=%s",taskID,hostParam,hostV4,hostV6,data.get("v4v6")));
                        hasDevided = true;
                    }else{
                        //没有v4地址，直接测v6
                        result.put("client_addr", TransceiverManager.getInstance().localIp6);//本次检测使用的客户端IP地址
                        result.put("server_addr", hostV6);//本次检测使用的服务端IP地址
                        result.put("local_dns", TransceiverManager.getInstance().localDns6);//本次检测使用的本地localdns
                        result.put("client_iptype", "6");//本次检测使用的客户端IP地址类型
                        // IPv6 is pinged only when the client protocol type string contains "6";
                        // otherwise ERROR_NETSTACK_UNSUPPORT is reported and no ping runs.
                        if(TransceiverManager.getInstance().netprottype.contains("6")){
                            errorCode = doPingCmd(hostV6,durationParam,countParam,sizeParam,methodParam);//任务的错误码
                        } else {
                            errorCode = ErrorCode.ERROR_NETSTACK_UNSUPPORT.getKey();
                        }
                    }
                }
            }else if(v4v6Param.compareToIgnoreCase("v6") == 0){
                //只测v6
                if(hostV6 != null)
                {
                    result.put("client_addr", TransceiverManager.getInstance().localIp6);//本次检测使用的客户端IP地址
                    result.put("server_addr", hostV6);//本次检测使用的服务端IP地址
                    result.put("local_dns", TransceiverManager.getInstance().localDns6);//本次检测使用的本地localdns
                    result.put("client_iptype", "6");//本次检测使用的客户端IP地址类型
                    if(TransceiverManager.getInstance().netprottype.contains("6")){
                        errorCode = doPingCmd(hostV6,durationParam,countParam,sizeParam,methodParam);//任务的错误码
                    } else {
                        errorCode = ErrorCode.ERROR_NETSTACK_UNSUPPORT.getKey();
                    }
                }
            }else if(v4v6Param.compareToIgnoreCase("v4") == 0 && hostV4 != null){
                result.put("client_addr", TransceiverManager.getInstance().localIp4);//本次检测使用的客户端IP地址
                result.put("server_addr", hostV4);//本次检测使用的服务端IP地址
                result.put("local_dns", TransceiverManager.getInstance().localDns4);//本次检测使用的本地localdns
                result.put("client_iptype", "4");//本次检测使用的客户端IP地址类型
                errorCode = doPingCmd(hostV4,durationParam,countParam,sizeParam,methodParam);//任务的错误码
            }

            // DONE means the flow finished without an exception; the ping outcome is carried
            // separately in errorCode.
            status = TaskStatus.DONE.getKey();
        } catch (Exception e) {
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            LogUtil.e("ENQSDK", String.format(Locale.getDefault(),"TaskId=%d Fail:%s",taskID,e.toString()));
        } finally {
            LogUtil.i("ENQSDK", String.format(Locale.getDefault(),"TaskId=%d End! ",taskID));
            //上报结果整理
            result.put("event_code", String.valueOf(errorCode));//任务的错误码
            long endTimeStamp = System.currentTimeMillis();
            result.put("event_total_time",String.valueOf(endTimeStamp - startTimeStamp));//任务总耗时
        }

    }

    @Override
    public boolean checkParamValid(){
        if(data == null)
            return false;
        else if(!data.containsKey("type"))
            return false;
        else if(!data.containsKey("host") || data.get("host")==null || data.get("host").length()<1)
            return false;//domain,ping
        else
        {
            hostParam = data.get("host");
        }
        StringBuilder fixedParamRet = new StringBuilder();
        try{
            // A missing "count" makes parseInt receive null and throw, which leads to the catch
            // and the default of 3. For example, "500" is out of range and becomes 3, adding
            // "count:3".
            int intValue = Integer.parseInt(data.get("count"));
            if(intValue>200 || intValue<1)
            {
                data.put("count",String.valueOf(3));
                fixedParamRet.append("count:3");
                intValue = 3;
            }
            countParam = intValue;
        }catch (Exception ex){
            data.put("count",String.valueOf(3));
            fixedParamRet.append("count:3");
            countParam = 3;
        }

        try{
            // Same pattern as count, with range 1–40 and default 20; for example, "0" becomes 20.
            int intValue = Integer.parseInt(data.get("duration"));
            if(intValue>40 || intValue<1)
            {
                data.put("duration",String.valueOf(20));
                fixedParamRet.append("duration:20");
                intValue = 20;
            }
            durationParam = intValue;
        }catch (Exception ex){
            data.put("duration",String.valueOf(20));
            fixedParamRet.append("duration:20");
            durationParam = 20;
        }
        try{
            int intValue = Integer.parseInt(data.get("size"));
            // The fallback is the lower bound, so both "10" and "2000" become 16.
            if(intValue>1500 || intValue<16)
            {
                data.put("size",String.valueOf(16));
                fixedParamRet.append("size:16");
                intValue = 16;
            }
            sizeParam = intValue;
        }catch (Exception ex){
            data.put("size",String.valueOf(16));
            fixedParamRet.append("size:16");
            sizeParam = 16;
        }
        //其余参数缺失时全部用默认值
        if(! data.containsKey("v4v6") || data.get("v4v6")==null)
            data.put("v4v6","all");//"all"--双协栈 "v4"或"v6"--单协议
        v4v6Param = data.get("v4v6");


        if(! data.containsKey("sensitiveInfo") || data.get("sensitiveInfo")==null)
            data.put("sensitiveInfo","");
        sensitiveInfoParam = data.get("sensitiveInfo");

        // Only "native" (in any case) selects the native ping in doPingCmd; every other value runs
        // the system command.
        if(! data.containsKey("method") || data.get("method")==null)
            data.put("method","system");//"native"--native ping 其他值--系统命令
        methodParam = data.get("method");

        // The corrected entries are appended with no separator, so two fixes read like
        // "count:3size:16". It is "" when nothing was corrected.
        result.put("fixedParam",fixedParamRet.toString());//被修正为默认值的参数
        return true;
    }

    /**
     * Parses the lowercased text of a system ping run. All keys start as "", so a part that is
     * absent, or that a thrown exception skips, stays empty, while values parsed before the
     * exception are kept. Numbers are written back as float or int strings, such as "3.0".
     */
    private HashMap<String, String> parseDetailFromPing(String msg){
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("pkg_loss_rate","");//丢包率
        ret.put("min_rtt","");//最小 PING 时延
        ret.put("avg_rtt","");//平均 PING 时延
        ret.put("max_rtt","");//最大 PING 时延
        ret.put("send_pkg","");//探测包发送量
        ret.put("rece_pkg","");//探测包接收量
        ret.put("ttl","");//
        if(msg!=null && msg.length()>0){
            String tmpLowerCase = msg.toLowerCase();
            try
            {
                //ttl
                if(tmpLowerCase.contains("ttl")){
                    // Takes the first "ttl", then the text after the next "=", up to a space. For
                    // example, "ttl=57 time=12.3 ms" gives "57".
                    String tmpStr = tmpLowerCase.substring(tmpLowerCase.indexOf("ttl"));
                    tmpStr = tmpStr.substring(tmpStr.indexOf("=")+1);//=后面
                    ret.put("ttl", String.valueOf(Integer.parseInt(tmpStr.split(" ")[0])));
                }
                //rtt
                if(tmpLowerCase.contains("rtt")){
                    String tmpStr = tmpLowerCase.substring(tmpLowerCase.indexOf("rtt"));
                    // Skips "= " (two characters) after the first "=" that follows "rtt". For
                    // example, "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.0 ms" gives min 10.1, avg
                    // 12.3 and max 15.0; the fourth piece is not read.
                    tmpStr = tmpStr.substring(tmpStr.indexOf("=")+2);//=后面
                    String[] rttList = tmpStr.split("/");//min/avg/max/mdev，第四个暂时不用
                    ret.put("min_rtt", String.valueOf(Float.parseFloat(rttList[0])));
                    ret.put("avg_rtt", String.valueOf(Float.parseFloat(rttList[1])));
                    ret.put("max_rtt", String.valueOf(Float.parseFloat(rttList[2])));
                }
                float packNum = 0;
                float packLost = 0;
                float packRece = 0;
                float packErr = 0;
                //packet loss rate formula
                if(tmpLowerCase.contains("statistics"))
                {
                    //statistics所在行的下一行，逗号分隔
                    String tmpStr = tmpLowerCase.substring(tmpLowerCase.indexOf("\n", tmpLowerCase.indexOf("statistics"))+1);
                    String[] packetsLine = tmpStr.substring(0,tmpStr.indexOf("\n")).split(",");
                    for (String strNum:packetsLine) {
                        if(strNum.contains("packets transmitted"))
                        {
                            //3 packets transmitted
                            tmpStr = strNum.substring(0,strNum.indexOf("packets transmitted")).trim();
                            packNum = Float.parseFloat(tmpStr);
                        }else if(strNum.contains("received"))
                        {
                            //1 received
                            tmpStr = strNum.substring(0,strNum.indexOf("received")).trim();
                            packRece = Float.parseFloat(tmpStr);
                        } else if (strNum.contains("errors")) {
                            //2 errors
                            tmpStr = strNum.substring(0,strNum.indexOf("errors")).trim();
                            packErr = Float.parseFloat(tmpStr);
                        }else if(strNum.contains("packet loss"))
                        {
                            //33% packet loss
                            tmpStr = strNum.substring(0,strNum.indexOf("%")).trim();
                            packLost = Float.parseFloat(tmpStr);
                        }
                    }
                }
                // For full loss, the percentage printed by ping is reported as-is, together with
                // the parsed counts, unless the text mentions "exceed". In that case it falls
                // through to the calculated rate below.
                if(tmpLowerCase.contains("100%") && ! tmpLowerCase.contains("exceed")){
                    ret.put("pkg_loss_rate", String.valueOf(packLost));//
                    ret.put("send_pkg", String.valueOf(packNum));
                    ret.put("rece_pkg", String.valueOf(packRece));
                    return ret;
                }
                // When a transmitted count was parsed, loss is based on the received count. For
                // example, "3 packets transmitted, 1 received, 66% packet loss" gives 100*2/3
                // (about 66.67) and rece_pkg 1.0.
                if (packNum != 0) {//有发送包数时按received计算丢包率
                    ret.put("pkg_loss_rate", String.valueOf(100 * (packNum-packRece)/packNum));//
                    ret.put("send_pkg", String.valueOf(packNum));
                    ret.put("rece_pkg", String.valueOf(packRece));
                    return ret;
                }else{//未解析到发送包数
                    // The percentage printed by ping is used as-is when it is non-zero, or when
                    // neither errors nor received were seen; with nothing parsed, that gives "0.0"
                    // and leaves the counts empty.
                    if(packLost != 0 || packErr+packRece == 0){//直接使用输出的丢包率
                        ret.put("pkg_loss_rate", String.valueOf(packLost));
                        return ret;
                    }else{//按errors和received计算
                        // For example, 2 errors and 1 received with no transmitted count give
                        // 100*2/3 (about 66.67), send_pkg 3.0 and rece_pkg 1.0.
                        ret.put("pkg_loss_rate", String.valueOf(100 * packErr/(packErr+packRece)));//算出的结果
                        ret.put("send_pkg", String.valueOf(packErr+packRece));//算出的结果
                        ret.put("rece_pkg", String.valueOf(packRece));
                        return ret;
                    }
                }

            } catch (Exception e) {
                LogUtil.e("ENQSDK", e.toString());
            }
        }
        return ret;
    }

    /**
     * Returns one entry per reply line, in output order. A reply line gives its time text,
     * "exceed" lines give "-1" and "timeout" lines give "-2". For example, "64 bytes from h:
     * icmp_seq=1 ttl=57 time=12.3 ms" gives "12.3". Lines matching none of these are skipped.
     */
    private ArrayList<String> parseStepInfoFromPing(String msg){
        ArrayList<String> ret = new ArrayList<>();
        if(msg!=null && msg.length()>0){
            String tmpLowerCase = msg.toLowerCase();
            try
            {
                String[] eachLineList = tmpLowerCase.split("\n");
                for (String tmpLine:eachLineList) {
                    if(tmpLine.contains("ttl") && tmpLine.contains("icmp_seq") && tmpLine.contains("time=") && tmpLine.contains(" "))
                    {
                        String rtt = tmpLine.split("time=")[1].split(" ")[0];
                        ret.add(rtt);
                    }else if(tmpLine.contains("icmp_seq") && tmpLine.contains("exceed")) {
                        ret.add("-1");
                    }else if(tmpLine.contains("icmp_seq") && tmpLine.contains("timeout")) {
                        ret.add("-2");
                    }
                }

            } catch (Exception e) {
                LogUtil.e("ENQSDK", e.toString());
            }
        }
        return ret;
    }

    /**
     * Returns an error code and writes the measured values straight into result. The native path
     * builds the statistics from a list of replies separated by ";". The system path runs ping or
     * ping6 and hands the combined output to the two parsers.
     */
    private int doPingCmd(String addr,int duration,int count,int size,String method){
        int ret = ErrorCode.SUCCESS.getKey();

        if(method.compareToIgnoreCase("native") == 0){
            try {
                int timeout = 10;
                int interval = 200;
                // The payload is a zero-filled array of the requested size. A null reply makes
                // msg.split throw, which reports ERROR_PROCESS_EXECUTE_READ.
                String msg = NativeManager.getInstance().ping(addr, new byte[size], count, timeout, interval);

                String[] rttList = msg.split(";");
                int total=0,succ=0;
                float max=0,min=0,sum=0;
                // Every entry counts as sent, and empty or "-1.000" entries count as lost. For
                // example, "10.5;-1.000;12.5" gives total 3, succ 2, min 10.5, max 12.5, avg 11.5
                // and loss about 33.3. String.split drops trailing empty entries, so those are not
                // counted.
                for (String tmpStr:rttList) {
                    total++;
                    if(tmpStr == null || tmpStr.length()<1 || tmpStr.compareToIgnoreCase("-1.000") == 0)
                        continue;

                    float curRtt = Float.parseFloat(tmpStr);//重新计算max,min,sum
                    if(curRtt>max)
                        max = curRtt;
                    // 0 stands for "min not set yet", so the first successful reply always sets
                    // it.
                    if(min == 0 || curRtt<min)
                        min = curRtt;
                    sum+=curRtt;
                    succ++;

                }
                //FinalResult
                result.put("raw_info",String.format("[%s]",msg.replaceAll(";", ",")));
                result.put("ttl","na");//
                result.put("send_pkg",String.valueOf(total));//探测包发送量
                result.put("rece_pkg",String.valueOf(succ));//探测包接收量
                result.put("min_rtt",String.valueOf(min));//最小 PING 时延
                result.put("max_rtt",String.valueOf(max));//最大 PING 时延
                // avg_rtt and pkg_loss_rate are set only when their divisor is non-zero, so an
                // empty reply leaves them at their earlier values.
                if(succ!=0)
                    result.put("avg_rtt",String.valueOf(sum/succ));//平均 PING 时延
                if(total!=0)
                    result.put("pkg_loss_rate",String.valueOf((float)(total-succ)/total * 100));//丢包率
            }catch (Exception ex){
                ex.printStackTrace();
                ret = ErrorCode.ERROR_PROCESS_EXECUTE_READ.getKey();
            }
        }else{
            ArrayList<String> commandLine = new ArrayList<String>();
            // An address containing ":" is treated as IPv6 and uses ping6. For example, count 3,
            // size 16 and duration 20 give "ping -c 3 -s 16 -i 0.2 -w 20 <addr>".
            commandLine.add(addr.contains(":")?"ping6":"ping");//命令
            commandLine.add("-c");
            commandLine.add(String.valueOf(count));
            commandLine.add("-s");
            commandLine.add(String.valueOf(size));
            commandLine.add("-i");
            commandLine.add("0.2");
            commandLine.add("-w");
            commandLine.add(String.valueOf(duration));
            commandLine.add(addr);
            StringBuilder sb = new StringBuilder();
            InputStreamReader stdError = null;
            LineNumberReader lineNumberReader = null;
            Process process = null;

            try {
                // 执行
                process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
                // getErrorStream读取流
                stdError = new InputStreamReader(process.getErrorStream());
                // 使用缓冲器读取
                lineNumberReader = new LineNumberReader(stdError);
                // 定义保存单行的字符串
                String line;

                while (true) {
                    line = lineNumberReader.readLine();
                    if(line == null) {
                        // 如果读到最后一行，则退出
                        break;
                    }else {
                        // 保存所有信息
                        sb.append(line); // 循环保存单行数据
                        // 如果单行信息不为null，则循环追加换行符"\n"
                        sb.append("\n");
                    }
                }
                // 再读取标准输出
                stdError = new InputStreamReader(process.getInputStream());
                lineNumberReader = new LineNumberReader(stdError);
                while (true) {
                    line = lineNumberReader.readLine();
                    if(line == null) {
                        // 如果读到最后一行，则退出
                        break;
                    }
                    else {
                        // 保存所有信息
                        sb.append(line); // 循环保存单行数据
                        // 如果单行信息不为null，则循环追加换行符"\n"
                        sb.append("\n");
                    }
                }
                // Success here only means the output was read; whether the host answered shows in
                // the parsed packet counts.
                ret = ErrorCode.SUCCESS.getKey();
            } catch (Exception e) {
                ret = ErrorCode.ERROR_PROCESS_EXECUTE_READ.getKey();
                e.printStackTrace();
                LogUtil.e("ENQSDK", e.toString());
            } finally {
                // Each close or destroy is done only if that object was created, since an
                // exception can occur before any of them exist.
                try {
                    if(stdError != null)
                        stdError.close();
                    if(process != null)
                        process.destroy();
                    if(lineNumberReader != null)
                        lineNumberReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.v("ENQSDK", String.format("ping result:%s ", sb.toString()));
            // Parsing runs even after a read failure, using whatever text was collected, so the
            // result fields are always overwritten on this path.
            HashMap<String, String> info = parseDetailFromPing(sb.toString());
            ArrayList<String> step_info = parseStepInfoFromPing(sb.toString());
            // raw_info is the list's toString, such as "[12.3, -1]", rather than the raw command
            // output.
            result.put("raw_info", step_info.toString());//每个包的rtt列表
            result.put("ttl", info.get("ttl"));//
            result.put("send_pkg", info.get("send_pkg"));//探测包发送量
            result.put("rece_pkg", info.get("rece_pkg"));//探测包接收量
            result.put("min_rtt", info.get("min_rtt"));//最小 PING 时延
            result.put("max_rtt", info.get("max_rtt"));//最大 PING 时延
            result.put("avg_rtt", info.get("avg_rtt"));//平均 PING 时延
            result.put("pkg_loss_rate", info.get("pkg_loss_rate"));//丢包率
        }
        return ret;
    }

}
