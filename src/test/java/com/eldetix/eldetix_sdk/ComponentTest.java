package com.eldetix.eldetix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditioner;
import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditionerStateCallback;
import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditionerWorkingMode;
import com.eldetix.eldetix_sdk.Component.Canopy.Canopy;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyLocator;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyState;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyStateCallback;
import com.eldetix.eldetix_sdk.Component.Charger.BatteryDetectState;
import com.eldetix.eldetix_sdk.Component.Charger.ChargeState;
import com.eldetix.eldetix_sdk.Component.Charger.Charger;
import com.eldetix.eldetix_sdk.Component.Charger.ChargerStateCallback;
import com.eldetix.eldetix_sdk.Component.Charger.DroneSwitchState;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.EdgeComputing;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.EdgeStateCallback;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.FirmwareUpdateState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.Hygrothermograph;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.MeteorologicalStation;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.SolarPanel;
import com.eldetix.eldetix_sdk.Component.PositionBar.BarLimitSwitchState;
import com.eldetix.eldetix_sdk.Component.PositionBar.FaultState;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBar;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBarState;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBarStateCallback;
import com.eldetix.eldetix_sdk.Component.RemoteControl.RemoteControl;
import com.eldetix.eldetix_sdk.Component.RemoteControl.RemoteControlStateCallback;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Jobs 6 to 11: each component filled by its post, and its commands and their replies. */
public class ComponentTest extends NestHarness {

    @Before
    public void setUp() throws Exception {
        connectAndLogin();
    }

    @Test
    public void canopy() throws Exception {
        Canopy canopy = product().getCanopy();
        canopy.setStateCallback(new CanopyStateCallback() {
            public void onUpdate(ConnStatus connStatus, CanopyState canopyState) { told.add(connStatus + " " + canopyState); }
            public void onOperateResult(ServiceCode serviceCode, ServiceResult serviceResult) { told.add(serviceCode + " " + serviceResult); }
        });
        post(0, "{\"status\":1,\"canopystatus\":2,\"switchstatus\":[1,0],\"comstatus\":[1,1,0,1],"
                + "\"gps\":[1,0,1141234,1,225432],\"tem\":[1253,900],\"hum\":[65,70],\"wind\":345}");
        awaitTold("CONNECTED CANOPY_STATUS_OPEN");
        assertTrue(events.contains("componentChanged Canopy CONNECTED"));
        assertEquals(1, canopy.getOpenedLimitSwitchStatus());
        assertEquals(0, canopy.getClosedLimitSwitchStatus());
        assertEquals(ConnStatus.CONNECTED, canopy.getAnemograph().getConnStatus());
        assertEquals(3.45f, canopy.getAnemograph().getWindSpeed(), 1e-4);
        assertEquals(ConnStatus.CONNECTED, canopy.getThermohygrograph_1().getThermohygrographConnState());
        assertEquals(25.3f, canopy.getThermohygrograph_1().getTemperature(), 1e-4);
        assertEquals(65f, canopy.getThermohygrograph_1().getHumidity(), 1e-4);
        assertEquals(ConnStatus.DISCONNECTED, canopy.getThermohygrograph_2().getConnStatus());
        assertEquals(-10f, canopy.getThermohygrograph_2().getTemperature(), 1e-4);
        assertEquals(70f, canopy.getThermohygrograph_2().getHumidity(), 1e-4);
        Hygrothermograph hygrothermograph = canopy.getHygrothermograph();
        assertEquals(ConnStatus.CONNECTED, hygrothermograph.getConnStatus());
        assertEquals(25.3f, hygrothermograph.getTemperature(), 1e-4);
        CanopyLocator locator = canopy.getCanopyLocator();
        assertEquals(ConnStatus.CONNECTED, locator.getGPSConnState());
        assertEquals(1, locator.getLocateMode());
        assertEquals(1141234, locator.getLongitude());
        assertEquals(1, locator.getSouthOrNorth());
        assertEquals(225432, locator.getLatitude());

        assertCommands(new Runnable[]{canopy::startOpening, canopy::startClosing, canopy::resetState}, 41, 42, 40);
        reply(41, 2);
        awaitTold("CANOPY_OPEN SUCCESS");
    }

    @Test
    public void positionBar() throws Exception {
        PositionBar bar = product().getPositionBar();
        bar.setStateCallback(new PositionBarStateCallback() {
            public void onUpdate(ConnStatus conn, PositionBarState pbState) { told.add(conn + " " + pbState); }
            public void onOperateResult(ServiceCode sc, ServiceResult sr) { told.add(sc + " " + sr); }
        });
        post(1, "{\"status\":1,\"barstatus\":2,\"switchstatus\":[1,0,1,0,0,0,0,1],\"switchfault\":[0,1,0,0,0,0,0,1],"
                + "\"motorfault\":[1,0,0,1],\"vibration\":7,\"tilt\":35}");
        awaitTold("CONNECTED POSITION_BAR_STATUS_LOCKED");
        assertTrue(events.contains("componentChanged PositionBar CONNECTED"));
        assertEquals(BarLimitSwitchState.TRIGGER_YES, bar.getBarLimitSwitch3State());
        assertEquals(FaultState.STATUS_FAULT, bar.getMotor4FaultState());
        // switch 1 in bit 0 up to switch 8 in bit 7, the motors in bits 0 to 3
        assertEquals((byte) 0b10000101, bar.getBarLimitSwitchStateSet());
        assertEquals((byte) 0b10000010, bar.getBarLimitSwitchFaultStateSet());
        assertEquals(0b1001, bar.getMotorFaultStateSet());
        assertEquals(7, bar.getVibration());
        assertEquals(3.5f, bar.getTilt(), 1e-4);

        assertCommands(new Runnable[]{bar::startTightening, bar::startReleasing, bar::resetState}, 81, 82, 80);
        reply(82, 3);
        awaitTold("POSITION_BAR_UNLOCK FAIL");
    }

    @Test
    public void charger() throws Exception {
        Charger charger = product().getCharger();
        charger.setStateCallback(new ChargerStateCallback() {
            public void onUpdate(ConnStatus connectionStatus, ChargeState chargingStatus, BatteryDetectState batteryDetectStatus,
                                 DroneSwitchState droneStatus, int chargingVoltage, int chargingCurrent) {
                told.add(connectionStatus + " " + chargingStatus + " " + batteryDetectStatus + " " + droneStatus + " " + chargingVoltage + " " + chargingCurrent);
            }
            public void onOperateResult(ServiceCode code, ServiceResult result) { told.add(code + " " + result); }
        });
        post(2, "{\"status\":1,\"cdstatus\":[3,1,2],\"cdvoltage\":252,\"cdcurrent\":15,\"cdtem\":1305,"
                + "\"cdpercent\":80,\"cdtim\":3600,\"cdremain\":1200}");
        awaitTold("CONNECTED CHARGE_STATUS_POWER_ON_CHARGE BATTERY_DETECT_YES DRONE_STATUS_POWER_OFF 252 15");
        assertTrue(events.contains("componentChanged Charger CONNECTED"));
        assertEquals(25.2f, charger.getChargingVoltage(), 1e-4);
        assertEquals(30.5f, charger.getBatteryManager().getBatteryTemperature(), 1e-4);
        assertEquals(80, charger.getBatteryManager().getPercentRemaining());
        assertEquals(3600, charger.getChargingTotalTime());
        assertEquals(1200, charger.getChargingDuration());

        assertCommands(new Runnable[]{charger::startCharging, charger::stopCharging,
                charger.getDroneSwitch()::turnDroneON, charger.getDroneSwitch()::turnDroneOFF}, 121, 123, 124, 125);
        reply(121, 0);
        awaitTold("CHARGE_START ACCEPTED");
    }

    @Test
    public void edgeComputing() throws Exception {
        EdgeComputing edge = product().getEdgeComputing();
        edge.setStateCallback(new EdgeStateCallback() {
            public void onUpdate(PowerState android, PowerState nvidia) { told.add(android + " " + nvidia); }
            public void onOperateResult(ServiceCode code, ServiceResult result) { told.add(code + " " + result); }
        });
        publish("post", "{\"direction\":\"up\",\"type\":\"post\",\"group\":3,\"K100_TX_Data.Alarm.code\":12,"
                + "\"K100_TX_Data.Alarm.param\":34,\"data\":{\"power\":[1,0],"
                + "\"gpsdata\":{\"gps_online\":1,\"gps_location\":2,\"gps_longitude_flag\":1,\"gps_longitude\":1141234,\"gps_latitude_flag\":0,\"gps_latitude\":225432},"
                + "\"humandtemdata\":{\"humandtem_online\":1,\"humandtem_tem\":1200,\"humandtem_hum\":655},"
                + "\"sundata\":{\"sun_online\":1,\"sun_outvoltage\":1234,\"sun_sunpower\":5000,\"sun_loadvoltage\":1200,\"sun_loadcurrent\":150,"
                + "\"sun_loadpower\":1800,\"sun_batteryCapacity\":90,\"sun_batteryvoltage\":1280,\"sun_batterystate\":1,\"sun_chargestate\":2},"
                + "\"aliyun\":{\"aliyun_online\":1},\"rs485_IO_mode\":{\"rs485_IO_online\":1,\"rs485_IO_relay\":[0,1]},"
                + "\"rs485_yl_mode\":{\"yl_online\":7,\"yl_tem\":1150,\"yl_hum\":402,\"yl_rainfall\":3,\"yl_windspeed\":900,\"yl_winddirection\":180},"
                + "\"update_mode\":{\"update_state\":1,\"update_filesize\":2048,\"update_filecom\":1024}}}");
        awaitSent("post_reply");
        awaitTold("POWER_ON POWER_OFF");
        assertEquals(12, edge.getCSAlarmCode());
        assertEquals(34, edge.getCSAlarmParam());
        assertEquals(ConnStatus.CONNECTED, edge.getGPSLocator().getConnStatus());
        assertEquals(2, edge.getGPSLocator().getLocateMode());
        assertEquals(1141234, edge.getGPSLocator().getLongitude());
        assertEquals(20f, edge.getHygrothermograph().getTemperature(), 1e-4);
        assertEquals(65.5f, edge.getHygrothermograph().getHumidity(), 1e-4);
        SolarPanel solar = edge.getSolarPanel();
        assertEquals(ConnStatus.CONNECTED, solar.getConnStatus());
        assertEquals(12.34f, solar.getOutVoltage(), 1e-4);
        assertEquals(50f, solar.getPower(), 1e-4);
        assertEquals(1.5f, solar.getLoadCurrent(), 1e-4);
        assertEquals(90, solar.getBatteryCapacity());
        assertEquals(12.8f, solar.getBatteryVoltage(), 1e-4);
        assertEquals(2, solar.getChargeState());
        assertEquals(ConnStatus.CONNECTED, edge.getAliCloudConnStatus());
        assertEquals(PowerState.POWER_ON, edge.getPowerSupplyController().getNVIDIAPowerState());
        MeteorologicalStation station = edge.getMeteorologicalStation();
        assertEquals(ConnStatus.CONNECTED, station.getRainGauge().getConnStatus());
        assertEquals(9f, station.getAnemograph().getWindSpeed(), 1e-4);
        assertEquals(15f, station.getHygrothermograph().getTemperature(), 1e-4);
        assertEquals(180f, station.getWindDirection(), 1e-4);
        // station, anemograph, wind above 8, rain gauge and hygrothermograph; not raining yet
        assertEquals(0x2F, station.environmentalCheck());
        assertEquals(FirmwareUpdateState.UPDATE_STATE_DOWNLOADING, edge.getFirmwareUpdater().getUpdateState());
        assertEquals(1024, edge.getFirmwareUpdater().getReceivedSize());

        assertCommands(new Runnable[]{edge::androidTurnOn, edge::androidTurnOff, edge::NVIDIATurnOn, edge::NVIDIATurnOff,
                edge::RCTurnOn, edge::RCTurnOff}, 3, 4, 5, 6, 1, 2);
        JSONObject t100 = command(() -> edge.getFirmwareUpdater().upgradeForT100("/fw", "t100.bin"));
        assertEquals(600, t100.getInt("code"));
        assertEquals("{\"SERVICE_PATH\":\"\\/fw\",\"UPDATE_NAME\":\"t100.bin\"}", t100.getJSONObject("params").toString());
        JSONObject can = command(() -> edge.getFirmwareUpdater().upgradeForCAN("/fw", "can.bin"));
        assertEquals(601, can.getInt("code"));
        assertEquals("can.bin", can.getJSONObject("params").getString("UPDATE_NAME"));
        reply(5, 2);
        awaitTold("NVIDIA_POWER_ON SUCCESS");
    }

    @Test
    public void airConditioner() throws Exception {
        AirConditioner conditioner = product().getAirConditioner();
        conditioner.setStateCallback(new AirConditionerStateCallback() {
            public void onUpdate(ConnStatus connStatus, AirConditionerWorkingMode mode) { told.add(connStatus + " " + mode); }
            public void onOperateResult(ServiceCode code, ServiceResult result) { told.add(code + " " + result); }
        });
        post(4, "{\"status\":1,\"advalue\":[1253,1100,3,4],\"pwmvalue\":[10,20,30],\"cmd\":2,\"relay\":[1,1,1,1,1,0,1,0]}");
        awaitTold("CONNECTED FAN_COOLING_MODE");
        assertTrue(events.contains("componentChanged AirConditioner CONNECTED"));
        assertEquals(25.3f, conditioner.getCabinTemperature(), 1e-4);
        assertEquals(10f, conditioner.getVentTemperature(), 1e-4);
        assertEquals(4, conditioner.getSmokeValue());
        assertEquals(30, conditioner.getFan3SpeedPWM());
        // only relays 4 to 7 reach the mask
        assertEquals(0x50, conditioner.getReplysStatus());

        // a code outside 201 to 206 sends nothing: the next command is the mode that follows
        conditioner.setAirConditionerWorkingMode(ServiceCode.CANOPY_OPEN);
        assertCommands(new Runnable[]{() -> conditioner.setAirConditionerWorkingMode(ServiceCode.AIR_CONDITION_MODE_STRONGCOLD),
                () -> conditioner.setAirConditionerWorkingMode(ServiceCode.AIR_CONDITION_MODE_VENTILATE)}, 202, 206);
        reply(206, 2);
        awaitTold("AIR_CONDITION_MODE_VENTILATE SUCCESS");
    }

    @Test
    public void remoteControl() throws Exception {
        RemoteControl rc = product().getRemoteControl();
        rc.setStateCallback(new RemoteControlStateCallback() {
            public void onUpdate(ConnStatus connectionStatus) { told.add("update " + connectionStatus); }
            public void onOperateResult(ServiceCode code, ServiceResult result) { told.add(code + " " + result); }
        });
        post(5, "{\"status\":1,\"tem\":1180,\"hum\":655,\"remote_state\":1,\"relay_state\":1}");
        awaitTold("update CONNECTED");
        assertTrue(events.contains("componentChanged RemoteControl CONNECTED"));
        assertEquals(ConnStatus.CONNECTED, rc.getHygrothermograph().getConnStatus());
        assertEquals(18f, rc.getHygrothermograph().getTemperature(), 1e-4);
        assertEquals(65.5f, rc.getHygrothermograph().getHumidity(), 1e-4);
        assertEquals(PowerState.POWER_ON, rc.getRCPowerState());
        assertEquals(1, rc.getRCUSBCableStatus());

        assertCommands(new Runnable[]{rc::RCTurnOn, rc::RCTurnOff, rc::RCUSBPlugIn, rc::RCUSBPullOut, rc::OneClickTakeoff,
                rc::OneClickReturnToHome, rc::hoverTheDrone, rc::cameraModeSwitch, rc::cameraTakesAPhoto, rc::cameraTakesAVideo,
                rc::cameraZoomsIn, rc::cameraZoomsOut, rc::pitchUpGimble, rc::pitchDownGimble, rc::RePairRCWithDrone},
                1, 2, 7, 8, 301, 302, 304, 321, 322, 323, 324, 325, 341, 342, 343);
        // each axis clamped to [-100, 100], then shifted by 200
        JSONObject joystick = command(() -> rc.droneJoystickControl(150, -250, 0, 50));
        assertEquals(303, joystick.getInt("code"));
        assertEquals("{\"PITCH\":300,\"ROLL\":100,\"THR\":200,\"YAW\":250}", joystick.getJSONObject("params").toString());
        // temperature in tenths plus 1000, voltages in hundredths, the counter wrapping after 65535
        Field counter = RemoteControl.class.getDeclaredField("UAVNativeDataSentTotal");
        counter.setAccessible(true);
        counter.setInt(rc, 65535);
        JSONObject ownData = command(() -> rc.sendUAVNativeData(25.5f, 12.5f, PowerState.POWER_ON, 3.876f));
        assertEquals(350, ownData.getInt("code"));
        assertEquals("{\"BatteryTem\":1255,\"BatteryU\":1250,\"RemoteState\":1,\"RemoteU\":387,\"RandomNum\":65535}",
                ownData.getJSONObject("params").toString());
        assertEquals(0, command(() -> rc.sendUAVNativeData(-10f, 0f, PowerState.POWER_OFF, 0f))
                .getJSONObject("params").getInt("RandomNum"));
        reply(7, 2);
        awaitTold("RC_PLUG_IN SUCCESS");
    }

    @Test
    public void dropsWhatItCannotRead() throws Exception {
        Canopy canopy = product().getCanopy();
        canopy.setStateCallback(new CanopyStateCallback() {
            public void onUpdate(ConnStatus connStatus, CanopyState canopyState) { told.add("update " + canopyState); }
            public void onOperateResult(ServiceCode serviceCode, ServiceResult serviceResult) { told.add(serviceCode + " " + serviceResult); }
        });
        // a post without a group, one sent downwards, and one whose array is too short
        publish("post", "{\"direction\":\"up\",\"type\":\"post\",\"data\":{\"canopystatus\":1}}");
        publish("post", "{\"direction\":\"down\",\"type\":\"post\",\"group\":0,\"data\":{\"canopystatus\":1}}");
        publish("post", "{\"direction\":\"up\",\"type\":\"post\",\"group\":0,\"data\":{\"canopystatus\":5,\"switchstatus\":[1]}}");
        // a reply with an unknown code, and one with an unknown result
        reply(999, 2);
        reply(41, 7);
        assertNotSent("post_reply");
        // what was read before the short array ran out stays applied
        assertEquals(CanopyState.CANOPY_STATUS_CLOSING, canopy.getCanopyState());
        assertEquals(1, canopy.getOpenedLimitSwitchStatus());

        reply(42, 1);
        awaitTold("CANOPY_CLOSE REJECTED");
        assertEquals("[CANOPY_CLOSE REJECTED]", told.toString());
    }
}
