package com.fenronor.fragment;

import android.widget.ScrollView;

/**
 * Runnable that scrolls the form of the fragment captured at creation down to its end.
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
    target.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
  }
}
