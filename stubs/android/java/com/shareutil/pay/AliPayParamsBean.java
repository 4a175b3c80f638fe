// Stand-in for the pay SDK (com.shareutil): the signed Alipay order string made by the app's server.
package com.shareutil.pay;

public class AliPayParamsBean {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
