/*
 * Holds the WeChat request string that Qmf.wxPay parses from JSON.
 */
package com.lt.plugin.qmf.model;

import com.lt.plugin.IPluginModel;

public class WxPayParams implements IPluginModel {

    public String appPayRequest;      //支付请求数据(客户端直接用此字符串去请求)

}
