package com.jalvedex.chat;

/**
 * A chat participant; its title is shown before the messages it sends.
 */
public class ChatUser {
  private String title;

  public ChatUser(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
