package com.jalvedex.chat;

import java.util.ArrayList;

/**
 * The monitors of one DataObservable, told of its changes with the owner as the source.
 */
public final class ObserverList {
  private final DataObservable owner;
  private final ArrayList<DataMonitor> monitors = new ArrayList<DataMonitor>(4);

  public ObserverList(DataObservable owner) {
    this.owner = owner;
  }

  public final void registerMonitor(DataMonitor monitor) {
    if (!monitors.contains(monitor))
      monitors.add(monitor);
  }

  public final void unregisterMonitor(DataMonitor monitor) {
    monitors.remove(monitor);
  }

  /**
   * Iterates over a copy, so a monitor may unregister itself while being told.
   */
  public final void fireDataStateChanged() {
    for (DataMonitor monitor : new ArrayList<DataMonitor>(monitors))
      monitor.onDataStateChanged(owner);
  }
}
