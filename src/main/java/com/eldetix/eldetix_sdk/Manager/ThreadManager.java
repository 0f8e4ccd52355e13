package com.eldetix.eldetix_sdk.Manager;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程管理
 */

public class ThreadManager {
    //主线程Handler，用于在主线程里更新UI
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程里运行Runnable对象
     * @param task Runnable对象
     */
    public static void runInUIThread(Runnable task){
        // The Handler is bound to the main Looper, whichever thread first loads this class.
        mHandler.post(task);
    }

}
