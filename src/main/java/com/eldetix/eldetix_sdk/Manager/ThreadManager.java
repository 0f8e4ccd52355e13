package com.eldetix.eldetix_sdk.Manager;

import android.os.Handler;

/**
 * 线程管理
 */

public class ThreadManager {
    //主线程Handler，用于在主线程里更新UI
    private static Handler mHandler = new Handler();

    /**
     * 在主线程里运行Runnable对象
     * @param task Runnable对象
     */
    public static void runInUIThread(Runnable task){
        // The Handler is bound to the Looper of the thread that first loads this class. That must
        // be the main thread for tasks to run on the UI thread.
        mHandler.post(task);
    }

}
