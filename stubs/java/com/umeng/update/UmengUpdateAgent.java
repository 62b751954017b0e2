// Stand-in for Umeng update's com.umeng.update.UmengUpdateAgent.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no update service here: update() reports "no update" unless a test sets offeredUpdate.
 */
public class UmengUpdateAgent {

    /** Test hook: the update that update() offers; null means no update. */
    public static UpdateResponse offeredUpdate;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /** Answers on the main thread later, like the real check, to the listener set by then. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    UpdateResponse response = offeredUpdate;
                    updateListener.onUpdateReturned(response != null
                            ? UmengUpdateListener.YES : UmengUpdateListener.NO, response);
                }
            }
        });
    }

    /**
     * Ignored; in Umeng the flag decides whether update() shows its own dialog, which never
     * happens here.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /**
     * Ignored; Umeng's flag switches incremental updates.
     */
    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE
                            ? UmengDialogButtonListener.UPDATE : UmengDialogButtonListener.NOT_NOW);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", onClick)
                .setNegativeButton("以后再说", onClick)
                .show();
    }
}
