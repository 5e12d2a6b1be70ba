/* Stand-in for the WeChat open SDK (outside code): base request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
