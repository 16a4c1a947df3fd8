package com.fenronor.activity;

/**
 * The cancelEnabled flag is fixed at creation and passed to showUpdateDialog when the task runs.
 */
final class NewHomeUpdateTask implements Runnable {
  private final NewHomeActivity activity;
  private final boolean cancelEnabled;

  private NewHomeUpdateTask(NewHomeActivity activity, boolean cancelEnabled) {
    this.activity = activity;
    this.cancelEnabled = cancelEnabled;
  }

  public static Runnable create(NewHomeActivity activity, boolean cancelEnabled) {
    return new NewHomeUpdateTask(activity, cancelEnabled);
  }

  @Override
  public void run() {
    activity.showUpdateDialog(cancelEnabled);
  }
}
