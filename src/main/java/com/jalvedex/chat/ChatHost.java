package com.jalvedex.chat;

import android.content.Context;

/**
 * What the app hosting the chat hands in.
 */
public interface ChatHost {
  ChatController getController();

  Context getContext();
}
