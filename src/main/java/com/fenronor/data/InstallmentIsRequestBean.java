/*
 * Holds two reply values: whether answers were submitted, which defaults to false when unset, and
 * a loan rate kept as text.
 */
package com.fenronor.data;

public class InstallmentIsRequestBean {
    private boolean has_submit_answers;
    private String loan_rate;

    public boolean isHas_submit_answers() {
        return has_submit_answers;
    }

    public void setHas_submit_answers(boolean has_submit_answers) {
        this.has_submit_answers = has_submit_answers;
    }

    public String getLoan_rate() {
        return loan_rate;
    }

    public void setLoan_rate(String loan_rate) {
        this.loan_rate = loan_rate;
    }
}
