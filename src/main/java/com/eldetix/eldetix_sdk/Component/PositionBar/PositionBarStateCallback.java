package com.eldetix.eldetix_sdk.Component.PositionBar;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

/**
 * 定位夹组件状态回调接口
 */
public interface PositionBarStateCallback {
    /**
     * 状态更新回调
     * conn：连接状态
     * pbState：定位夹状态
     */
    void onUpdate(ConnStatus conn, PositionBarState pbState);

    /**
     * 操作应答回调
     * sc：服务代码
     * sr：服务反馈结果
     * */
    void onOperateResult(ServiceCode sc, ServiceResult sr);
}
