/*
 * Receiver for canopy events. Canopy calls both methods on the UI thread, with its state or a
 * command's reply.
 */
package com.eldetix.eldetix_sdk.Component.Canopy;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

public interface CanopyStateCallback {

    void onUpdate(ConnStatus connStatus, CanopyState canopyState);

    void onOperateResult(ServiceCode serviceCode, ServiceResult serviceResult);
}
