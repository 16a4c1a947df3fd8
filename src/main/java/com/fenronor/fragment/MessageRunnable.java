/*
 * Pairs a SellCarFragment with a fixed message, so that running it shows that message through the
 * owner's showToast and a toast can be passed around as a Runnable.
 */
package com.fenronor.fragment;

final class MessageRunnable implements Runnable {
    private final SellCarFragment owner;
    private final String message;

    private MessageRunnable(SellCarFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public static Runnable create(SellCarFragment owner, String message) {
        return new MessageRunnable(owner, message);
    }

    @Override
    public void run() {
        owner.showToast(message);
    }
}
