package com.fenronor.fragment;

/**
 * Runnable that, when run, reloads the sell count through SellCarFragment.initData for its owner.
 */
final class ReloadRunnable implements Runnable {
    private final SellCarFragment owner;

    private ReloadRunnable(SellCarFragment owner) { this.owner = owner; }

    public static Runnable create(SellCarFragment owner) {
        return new ReloadRunnable(owner);
    }

    @Override
    public void run() {
        owner.initData();
    }
}
