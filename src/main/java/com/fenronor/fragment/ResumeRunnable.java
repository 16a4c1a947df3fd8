package com.fenronor.fragment;

/**
 * Runnable that, when posted, calls SellCarFragment.initListeners for its owner.
 */
final class ResumeRunnable implements Runnable {
    private final SellCarFragment owner;

    private ResumeRunnable(SellCarFragment owner) { this.owner = owner; }

    public static Runnable create(SellCarFragment owner) {
        return new ResumeRunnable(owner);
    }

    @Override
    public void run() {
        owner.initListeners();
    }
}
