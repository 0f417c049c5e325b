package com.selrilia.sdk;

import org.json.JSONObject;

/**
 * 封装 XML 配置信息
 */
public class XmlPayload {
    public String xml = "";
    
    /**
     * 从 JSON 中解析 XML 配置信息的静态方法
     * @param jsonObject 包含 xml 字段的 JSON 对象
     * @return 解析成功返回 XmlPayload 对象，失败返回 null
     */
    public static XmlPayload parseXml(JSONObject jsonObject) {
        // Returns null both when "xml" is missing or empty and when jsonObject is null.
        XmlPayload xmlPayload = null;
        try {
            String xmlData = jsonObject.optString("xml", "");
            if (xmlData.length() > 0) {
                xmlPayload = new XmlPayload();
                xmlPayload.xml = xmlData;
            }
        } catch (Exception exception) {
            Logger.debug("xml parse exception:" + exception.getMessage());
        }
        return xmlPayload;
    }
}
