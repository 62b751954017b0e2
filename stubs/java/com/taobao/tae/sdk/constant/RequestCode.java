// Stand-in for the Taobao TAE trade SDK's constant.RequestCode.
package com.taobao.tae.sdk.constant;

public class RequestCode {

    public static final int OPEN_PAY = 1001;
    public static final int OPEN_H5_LOGIN = 1002;
    public static final int OPEN_TAOBAO = 1003;
}
