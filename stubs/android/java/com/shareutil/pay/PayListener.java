// Stand-in for the pay SDK (com.shareutil): told how a payment ended.
package com.shareutil.pay;

public abstract class PayListener {
    public abstract void paySuccess();

    public abstract void payFailed(Exception e);

    public abstract void payCancel();
}
