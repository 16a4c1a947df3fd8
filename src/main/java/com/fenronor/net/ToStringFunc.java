package com.fenronor.net;

// Maps a JSON response to its string form.
final class ToStringFunc implements rx.functions.Func1 {
    /**
     * Stateless, so a single shared instance is enough.
     */
    private static final ToStringFunc INSTANCE = new ToStringFunc();
    private ToStringFunc() {}
    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }
    @Override
    public Object call(Object o) {
        // Throws if o is null.
        return o.toString();
    }
}
