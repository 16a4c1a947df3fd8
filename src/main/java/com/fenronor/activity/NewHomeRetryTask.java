/*
 * Runnable that calls NewHomeActivity.handleAdIntent when it runs, so the call can be posted or
 * delayed.
 */
package com.fenronor.activity;

final class NewHomeRetryTask implements Runnable {
  private final NewHomeActivity activity;

  private NewHomeRetryTask(NewHomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewHomeActivity activity) {
    return new NewHomeRetryTask(activity);
  }

  @Override
  public void run() {
    activity.handleAdIntent();
  }
}
