package com.fenronor.data;

import java.util.List;

/**
 * Result of starting a maintenance query: status 1 carries the visits, status 2 a message; a
 * failed query may offer a refund.
 */
public class MaintenanceQueryResult {
    /**
     * Nothing ties succeed to status, so whoever builds the result sets both.
     */
    private boolean succeed;
    private int status;
    /**
     * infos is meant for status 1 and msg for status 2. Neither is cleared when the other is set.
     */
    private List<MaintenanceDetailInfo> infos;
    private String msg;
    /**
     * showRefund defaults to false, so a refund is offered only when it is set.
     */
    private boolean showRefund;

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfos(List<MaintenanceDetailInfo> infos) {
        this.infos = infos;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowRefund(boolean showRefund) {
        this.showRefund = showRefund;
    }
}
