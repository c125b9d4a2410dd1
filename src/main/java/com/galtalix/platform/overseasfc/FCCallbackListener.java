/*
 * Groups the callback interfaces that the overseas platform flows report through: registration,
 * login, init, third-party binding and payment. Each has success and error methods, and register,
 * login and pay also have onCancle.
 */
package com.galtalix.platform.overseasfc;

public class FCCallbackListener {
	// 注册回调接口
	public static interface RegisterCallback {
		public void onSuccess(String username);
		public void onError(String errorMsg);

		public void onCancle();
	}

	// 登录回调接口
	public static interface LoginCallback {
		public void onSuccess(String userid, String token, String username);

		public void onError(String errorMsg);

		public void onCancle();
	}

	// 初始化回调接口
	public static interface InitCallback {
		public void onSuccess();

		public void onError(String errorMsg);
	}

	//第三方绑定回调
	public static interface RegistCallback {
		public void onSuccess();
		public void onError();
    }

	// 支付回调接口
	public static interface PayCallback {
		public void onSuccess(String gameOrderNO);

		public void onError(String errorMsg);

		public void onCancle();
	}
}
