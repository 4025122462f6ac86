/*
 * Logs warnings under the tag "chat" through android.util.Log, and closes streams so that a
 * failure to close is logged rather than thrown.
 */
package com.jalvedex.chat;

import android.util.Log;

import java.io.Closeable;

public final class LogUtils {
  public static final Logger logger = new Logger("chat");

  public static final class Logger {
    private final String tag;

    Logger(String tag) {
      this.tag = tag;
    }

    public void w(String message) {
      Log.w(tag, message);
    }

    public void w(Throwable e, String message) {
      Log.w(tag, message, e);
    }

    public void w(String format, Object... args) {
      Log.w(tag, String.format(format, args));
    }
  }

  /**
   * Closes quietly; null is ignored.
   */
  public static void close(Closeable io) {
    if (io != null) {
      try {
        io.close();
      } catch (Exception e) {
        // Catches Exception, so runtime failures from close are swallowed as well as IOException.
        logger.w(e, "Failed to close");
      }
    }
  }
}
