// Stand-in for the Taobao TAE trade SDK's login.helper.LoginHelper.
package com.taobao.tae.sdk.login.helper;

import android.app.Activity;

/**
 * There is no sign-in service here: no login state is kept and no login is shown.
 */
public class LoginHelper {

    public static void clearLoginState() {
    }

    public static void showLogin(Activity activity) {
    }
}
