/* Stand-in for the RongCloud IM client (outside chat service): the connect callback. */
package io.rong.imlib;

public class RongIMClient {
	public enum ErrorCode {
		UNKNOWN, RC_CONN_ID_REJECT
	}

	public abstract static class ConnectCallback {
		public void onSuccess(String userId) {
		}

		public void onError(ErrorCode errorCode) {
		}

		public abstract void onTokenIncorrect();
	}
}
