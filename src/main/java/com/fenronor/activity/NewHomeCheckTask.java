/*
 * Runnable that calls NewHomeActivity.showNoNetworkDialog when it runs, so the call can be posted
 * or delayed.
 */
package com.fenronor.activity;

final class NewHomeCheckTask implements Runnable {
  private final NewHomeActivity activity;

  private NewHomeCheckTask(NewHomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewHomeActivity activity) {
    return new NewHomeCheckTask(activity);
  }

  @Override
  public void run() {
    activity.showNoNetworkDialog();
  }
}
