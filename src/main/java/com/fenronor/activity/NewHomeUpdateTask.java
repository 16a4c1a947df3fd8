package com.fenronor.activity;

/**
 * The flag is fixed at creation and passed to showUpdateDialog when the task runs.
 */
final class NewHomeUpdateTask implements Runnable {
  private final NewHomeActivity activity;
  private final boolean flag;

  private NewHomeUpdateTask(NewHomeActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static Runnable create(NewHomeActivity activity, boolean flag) {
    return new NewHomeUpdateTask(activity, flag);
  }

  @Override
  public void run() {
    activity.showUpdateDialog(flag);
  }
}
