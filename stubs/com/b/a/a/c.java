// Stand-in for the Chinaums pay SDK (names as compiled against): the pay request.
package com.b.a.a;

public class c {
    // the pay data
    public String ʻ;
    // the pay channel: 01 WeChat, 04 Alipay
    public String ʼ;
}
