// Stand-in for WeChat's old SDK com.tencent.mm.sdk (not served on Maven Central): only the members this app calls.
// WeChat's answer to a request: errCode 0 success, -1 common error, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    /** The command answered (ConstantsAPI.COMMAND_*). */
    public abstract int getType();
}
