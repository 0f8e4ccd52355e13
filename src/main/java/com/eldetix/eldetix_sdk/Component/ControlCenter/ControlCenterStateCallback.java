/*
 * Listener for control-center events; ControlCenter calls every method except onUpdate on the UI
 * thread, and nothing in ControlCenter calls onUpdate.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

public interface ControlCenterStateCallback {
    public void onUpdate();

    public void onThingsPost(ThingLevel level, int code);

    public void onOperateResult(ServiceCode code, ServiceResult result);

    public void onGetConfigVersionInfo(int version, int paramNum);

    public void onGetConfig(ServiceResult result, ConfigParameter paramIndex, int value);

    public void onSetConfig(ServiceResult result, ConfigParameter paramIndex, ConfigFailReason reason);
}
