// Stand-in for Umeng update's com.umeng.update.UmengDialogButtonListener.
package com.umeng.update;

public interface UmengDialogButtonListener {

    /** Button: update now. */
    int UPDATE = 5;
    /** Button: not now. */
    int NOT_NOW = 7;

    void onClick(int status);
}
