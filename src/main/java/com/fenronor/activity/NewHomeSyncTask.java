/*
 * Runnable that calls NewHomeActivity.checkUpdate when it runs, so the check can be posted or
 * delayed.
 */
package com.fenronor.activity;

final class NewHomeSyncTask implements Runnable {
  private final NewHomeActivity activity;

  private NewHomeSyncTask(NewHomeActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(NewHomeActivity activity) {
    return new NewHomeSyncTask(activity);
  }

  @Override
  public void run() {
    activity.checkUpdate();
  }
}
