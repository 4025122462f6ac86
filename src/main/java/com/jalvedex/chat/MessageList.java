/*
 * Message history capped at 100 entries, so adding a 101st drops the oldest; unreadCount is only
 * reset by removeAllMessages.
 */
package com.jalvedex.chat;

import java.util.ArrayList;

public final class MessageList extends ArrayList<ChatMessage>
{
  public int unreadCount;

  public final boolean add(ChatMessage message)
  {
    boolean added = super.add(message);
    if (size() > 100)
      remove(0);
    return added;
  }

  public final void removeAllMessages()
  {
    clear();
    this.unreadCount = 0;
  }
}
