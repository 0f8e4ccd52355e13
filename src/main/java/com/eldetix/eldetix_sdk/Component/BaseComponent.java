package com.eldetix.eldetix_sdk.Component;

import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

/**
 * 部件基类: HSSDKManager calls onPost after a post has filled the component, and onOperateReply
 * with the nest's reply to one of its commands.
 */
public abstract class BaseComponent {

    /**
     * 数据刷新完毕; a component that receives no posts keeps this empty.
     */
    public void onPost() {
    }

    /**
     * 操作结果回调
     */
    public abstract void onOperateReply(ServiceCode code, ServiceResult result);
}
