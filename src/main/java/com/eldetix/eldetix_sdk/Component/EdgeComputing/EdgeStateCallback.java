package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

/**
 * 边缘计算信息回调
 */
public interface EdgeStateCallback {
	/**
	 * 更新数据刷新完毕的回调
	 */
	void onUpdate(PowerState AndroidPowerState, PowerState NVIDIAPowerState);

	/**
	 * 边缘计算操作结果回调
	 */
	void onOperateResult(ServiceCode ServiceCode, ServiceResult ReturnCode);
}
