/*
 * Receiver for air conditioner events. AirConditioner calls onUpdate with connection and mode, and
 * onOperateResult with a command reply, both on the UI thread.
 */
package com.eldetix.eldetix_sdk.Component.AirConditioner;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

public interface AirConditionerStateCallback {

    void onUpdate(ConnStatus connStatus, AirConditionerWorkingMode airConditionerWorkingMode);

    void onOperateResult(ServiceCode serviceCode, ServiceResult serviceResult);
}
