/*
 * Lets the chat show a loading message, cancelable or not, and hide it.
 */
package com.jalvedex.chat;

public interface ChatController {
  void showLoading(String message, boolean cancelable);

  void hideLoading();
}
