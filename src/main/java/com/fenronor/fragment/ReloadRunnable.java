package com.fenronor.fragment;

/**
 * Runnable that, when run, calls the static SellCarFragment.reloadData for its owner.
 */
final class ReloadRunnable implements Runnable {
    private final SellCarFragment owner;

    private ReloadRunnable(SellCarFragment owner) { this.owner = owner; }

    public static Runnable create(SellCarFragment owner) {
        return new ReloadRunnable(owner);
    }

    @Override
    public void run() {
        SellCarFragment.reloadData(owner);
    }
}
