/*
 * Listener that RemoteControl calls on the UI thread: onUpdate from onPost with the connection
 * status, and onOperateResult from onOperateReply.
 */
package com.eldetix.eldetix_sdk.Component.RemoteControl;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

public interface RemoteControlStateCallback {
	
	// 更新事件回调
	public void onUpdate(ConnStatus connectionStatus);
	// 操作结果回调
	public void onOperateResult(ServiceCode serviceCode, ServiceResult operateResult);
}
