/*
 * Runnable that calls NewHomeActivity.setupFragments when it runs, so the setup can be posted or
 * delayed.
 */
package com.fenronor.activity;

final class NewHomeLoadTask implements Runnable {
  private final NewHomeActivity activity;

  private NewHomeLoadTask(NewHomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewHomeActivity activity) {
    return new NewHomeLoadTask(activity);
  }

  @Override
  public void run() {
    activity.setupFragments();
  }
}
