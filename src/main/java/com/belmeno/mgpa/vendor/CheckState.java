package com.belmeno.mgpa.vendor;

/**
 * Sdk availability check state.
 * 1. NotCheck means not check sdk availability.
 * 2. CheckNow means check sdk availability now.
 * 3. Finished means check sdk availability finished.
 */
public enum CheckState {
  /**
   * Values 0, 1 and 2 follow the check order: not started, running, done.
   */
  NotCheck(0),
  CheckNow(1),
  Finished(2);

  private int value;

  // Initialize
  CheckState(int value){
    this.value = value;
  }
}
