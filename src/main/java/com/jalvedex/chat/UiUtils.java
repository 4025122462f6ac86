/*
 * Converts dp to pixels and posts tasks to the main thread.
 */
package com.jalvedex.chat;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public final class UiUtils {
  public static int dpToPx(int dp) {
    // Adding 0.5f rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 px.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Runs the task on the main thread.
   */
  public static void runInHandlerThread(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }
}
