package com.eldetix.eldetix_sdk.Manager;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;

/**
 * SDK manager callback
 */
public interface SDKManagerCallback {

    /*注册*/
    void onRegister();

    //MQTT server 连接事件
    void onServerConnected(boolean reconnect, String serverURL);  //连接服务器时触发

    //MQTT server 连接断开事件
    void onServerDisconnected(Throwable cause); //服务器连接断开时触发

    //site connected callback
    void onProductConnected(String deviceSerial);  //当项目连接时触发

    //site disconnected callback
    void onProductDisconnected();  //当项目断开连接时触发

    //部件变更回调
    void onComponentChanged(BaseComponent component, ConnStatus connStatus);
}
