/*
 * Lists the command codes sent as the "code" field of service messages: each constant holds one
 * integer, and convert maps an integer back to its constant. The codes sit in separate ranges per
 * device area with gaps between them, for example 0 to 13, 40 to 42 and 80 to 82, so most integers
 * match no constant.
 */
package com.eldetix.eldetix_sdk.Manager;

public enum ServiceCode {
    /////////基础控制类/////////
    SYSTEM_RESET(0),                     //复位
    RC_TURN_ON(1),                       //遥控器开机
    RC_TURN_OFF(2),                      //遥控器关机
    ANDROID_POWER_ON(3),                 //安卓开机
    ANDROID_POWER_OFF(4),                //安卓关机
    NVIDIA_POWER_ON(5),                  //边缘计算设备开机
    NVIDIA_POWER_OFF(6),                 //边缘计算设备关机
    RC_PLUG_IN(7),                       //遥控器控制模式
    RC_PLUG_OUT(8),                      //服务器控制模式
    ONE_CLICK_FLIGHT_PREPARATION(9),     //允许一键起飞
    ONE_CLICK_CHARGING(10),              //允许一键充电
    ONE_CLICK_FLIGHT_PREPARATION_STOP(11),  //停止一键起飞，返回初始状态
    ONE_CLICK_CHARGING_STOP(12),         //停止一键充电，返回初始状态
    ONE_CLICK_CHARGING_ENFORCEDLY(13),   //强制开始一键充电

    /////////舱盖控制/////////
    CANOPY_RESET(40),                    //舱盖复位
    CANOPY_OPEN(41),                     //打开舱盖
    CANOPY_CLOSE(42),                    //关闭舱盖

    /////////定位架控制/////////
    POSITION_BAR_RESET(80),              //定位架复位
    POSITION_BAR_LOCK(81),               //定位架锁定
    POSITION_BAR_UNLOCK(82),             //定位架解锁

    /////////故障处理/////////
    CHARGE_START(121),                   //充电服务
    /**
     * Code 122 has no constant, so convert(122) returns null.
     */
    CHARGE_STOP(123),                    //停止充电
    BATTERY_TURN_ON(124),                //开启电池(边缘/空调)模块
    BATTERY_TURN_OFF(125),                //关闭电池(边缘/空调)模块

    /////////飞机配置参数/////////
    PARAMETER_GET(161),                 //获取飞机配置参数
    PARAMETER_SET(162),                 //设置飞机配置参数

    /////////空调系统控制/////////
    AIR_CONDITION_MODE_IDLE(201),                   //空调待机模式
    AIR_CONDITION_MODE_STRONGCOLD(202),             //强制制冷
    AIR_CONDITION_MODE_AUTOCOLD(203),               //自动制冷
    AIR_CONDITION_MODE_STRONGHEAT(204),             //强制加热
    AIR_CONDITION_MODE_AUTOHEAT(205),               //自动加热
    AIR_CONDITION_MODE_VENTILATE(206),              //通风

    /////////App网关接收的控制指令/////////
    ALARM_CANOPY_ERR_OPEN(241),                     //开启网关接收的意外开盖报警
    ALARM_UVA_TAKE_OFF_READY(242),                  //UVA起飞准备
    ALARM_UVA_TAKE_OFF(243),                        //UVA起飞
    ALARM_UVA_HOMEWARD_VOYAGE(244),                 //UVA回航


    /////////无人机指令/////////
    DRONE_TAKEOFF(301),                             //无人机起飞
    DRONE_RETURN_TO_HOME(302),                      //无人机返航
    DRONE_JOYSTICK_CONTROL(303),                    //无人机摇杆控制
    DRONE_HOVER(304),                               //无人机悬停

    /////////云台、相机控制/////////
    CAMERA_MODE_SWITCH(321),                           //视频&拍照模式切换
    CAMERA_TAKE_PHOTO(322),                            //拍照
    CAMERA_TAKE_VIDEO(323),                            //录像
    CAMERA_ZOOM_IN(324),                               //放大
    CAMERA_ZOOM_OUT(325),                              //缩小
    GIMBLE_PITCH_UP(341),                              //云台朝上
    GIMBLE_PITCH_DOWN(342),                            //云台朝下
    RC_RE_PAIR(343),                                   //遥控器重新连线

    /////////原始遥控器数据包转发/////////
    UAV_RC_NATIVE_DATA(350),                             //遥控器原始数据，应答包中包含了遥控器数据

    /////////远程升级命令/////////
    T100_UPDATE(600),                             //T100网关更新最新版本
    CAN_UPDATE(601);                             //电池CAN固件更新最新版本

    /**
     * getValue, not ordinal(), supplies the code in sendConfigParamGet and sendConfigParamSet, so
     * reordering constants leaves those messages unchanged but editing a number changes them.
     */
    private int value;

    ServiceCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 通过code值返回枚举ServiceCode
     * @param code 命令代码
     * @return result
     */
    public static ServiceCode convert(int code) {
        // Linear scan over values(), which returns a new array on each call; the result stays null
        // for an unknown code, e.g. convert(7) gives RC_PLUG_IN while convert(14) gives null, so
        // callers must check for null.
        ServiceCode serviceCode = null;
        for (ServiceCode s: ServiceCode.values()) {
            if (s.getValue() == code) {
                serviceCode = s;
                break;
            }
        }
        return serviceCode;
    }
}
