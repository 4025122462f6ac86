package com.jalvedex.chat;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public final class UiUtils {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Runs the task on the main thread.
   */
  public static void runInHandlerThread(Runnable task) {
    handler.post(task);
  }
}
