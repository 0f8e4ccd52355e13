/*
 * Package-private interface, so only code in the Manager package can implement or use it; it
 * declares one handler per incoming message kind (login, device status posts, heartbeat, service
 * replies, thing messages), each receiving the parsed JSONObject.
 */
package com.eldetix.eldetix_sdk.Manager;

import org.json.JSONObject;

interface MessageHandleCallback {

	// 登录回调
	public void onLogin(JSONObject msgObj);
	
	// 遮阳棚状态更新回调
	public void onCanopyPost(JSONObject msgObj);
	
	// 充电桩状态更新回调
	public void onChargePost(JSONObject msgObj);
	
	// 归位杆状态更新回调
	public void onPositionBarPost(JSONObject msgObj);
	
	// 边缘计算状态更新回调
	public void onEdgeComputingPost(JSONObject msgObj);
	
	// 空调状态更新回调
	public void onAirConditionerPost(JSONObject msgObj);
	
	// 遥控器状态更新回调
	public void onRemoteControlPost(JSONObject msgObj);
	
	// 设备心跳回调
	public void onHeartbeat(JSONObject msgObj);
	
	// 控制服务回复回调
	public void onServiceReply(JSONObject msgObj);
	
	// Thing 消息回调
	public void onThing(JSONObject msgObj);
}
