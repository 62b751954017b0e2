// Stand-in for the Taobao TAE trade SDK's model.LoginResultData.
package com.taobao.tae.sdk.model;

public class LoginResultData {
}
