/*
 * A source of data changes that monitors register with and are told about.
 */
package com.jalvedex.chat;

public interface DataObservable {
  void fireDataStateChanged();

  void registerMonitor(DataMonitor monitor);

  void unregisterMonitor(DataMonitor monitor);
}
