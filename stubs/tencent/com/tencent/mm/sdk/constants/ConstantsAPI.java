// Stand-in for WeChat's old SDK com.tencent.mm.sdk (not served on Maven Central): only the members this app calls.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
