/*
 * Caches texts by id and fetches missing ones from the server without blocking. get sends one
 * request per id and returns null until put stores the reply, and registered monitors are told of
 * changes through fireDataStateChanged.
 */
package com.jalvedex.chat;

import java.util.HashMap;
import java.util.HashSet;

public final class ChatTextCache implements DataObservable {
  private ObserverList monitors = new ObserverList(this);
  private HashMap<Integer, String> textById = new HashMap<Integer, String>(20);
  private HashSet<Integer> pendingIds = new HashSet<Integer>(10);

  /**
   * A false result also starts a fetch through get, so callers can simply check again later.
   */
  public final boolean contains(int id) {
    boolean contains = true;
    if (!this.textById.containsKey(id)) {
      contains = false;
      get(id);
    }

    return contains;
  }

  public final void fireDataStateChanged() {
    this.monitors.fireDataStateChanged();
  }

  public final String get(int id) {
    // The pending set stops repeat requests while an answer is outstanding; those calls just
    // return null.
    if (!this.textById.containsKey(id) && !this.pendingIds.contains(id)) {
      ServerConnection.getInstance().send(602, id);
      this.pendingIds.add(id);
      return null;
    }
    return this.textById.get(id);
  }

  public final void put(int id, String text) {
    this.textById.put(id, text);
    this.pendingIds.remove(id);
  }

  public final void registerMonitor(DataMonitor monitor) {
    this.monitors.registerMonitor(monitor);
  }

  public final void unregisterMonitor(DataMonitor monitor) {
    this.monitors.unregisterMonitor(monitor);
  }
}
