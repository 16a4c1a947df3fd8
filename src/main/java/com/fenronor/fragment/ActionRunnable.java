package com.fenronor.fragment;

/**
 * Runnable that calls SellCarFragment.onAutoScroll with the fragment captured at creation.
 */
final class ActionRunnable implements Runnable {
  private final SellCarFragment target;

  private ActionRunnable(SellCarFragment target) {
    this.target = target;
  }

  public static Runnable create(SellCarFragment target) {
    return new ActionRunnable(target);
  }

  @Override
  public void run() {
    SellCarFragment.onAutoScroll(target);
  }
}
