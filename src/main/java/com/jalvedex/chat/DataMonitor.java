package com.jalvedex.chat;

public interface DataMonitor {
  /**
   * Called when the data of the observable changed.
   */
  void onDataStateChanged(DataObservable observable);
}
