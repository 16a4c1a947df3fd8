/*
 * Holds one submitted answer set: its scores, submit time and question version, each kept as an
 * unparsed string, so callers must convert any of them to numbers or dates themselves.
 */
package com.fenronor.data;

public class InstallmentBuyAnswerBean {
    private String scores;
    private String submitTime;
    private String questionVersion;

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getQuestionVersion() {
        return questionVersion;
    }

    public void setQuestionVersion(String questionVersion) {
        this.questionVersion = questionVersion;
    }
}
