package com.eldetix.eldetix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigFailReason;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigParameter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenterStateCallback;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingCode;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingLevel;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Jobs 12 to 14: control center commands, configuration parameters and thing events. */
public class ControlCenterTest extends NestHarness {
    private ControlCenter center;

    @Before
    public void setUp() throws Exception {
        connectAndLogin();
        center = product().getControlCenter();
        center.setStateCallback(new ControlCenterStateCallback() {
            public void onUpdate() { told.add("update"); }
            public void onThingsPost(ThingLevel level, int code) { told.add("thing " + level + " " + code); }
            public void onOperateResult(ServiceCode code, ServiceResult result) { told.add(code + " " + result); }
            public void onGetConfigVersionInfo(int version, int paramNum) { told.add("version " + version + " " + paramNum); }
            public void onGetConfig(ServiceResult result, ConfigParameter paramIndex, int value) { told.add("get " + result + " " + paramIndex + " " + value); }
            public void onSetConfig(ServiceResult result, ConfigParameter paramIndex, ConfigFailReason reason) { told.add("set " + result + " " + paramIndex + " " + reason); }
        });
    }

    @SuppressWarnings("deprecation")
    @Test
    public void commandsAndTheirReplies() throws Exception {
        // an alert outside 241 to 244 sends nothing: the next command is the reset that follows
        center.sendAnAlert(ServiceCode.CANOPY_OPEN);
        assertCommands(new Runnable[]{center::resetSystem, center::OneClickFlightPreparation, center::OneClickCharging,
                center::OneClickFlightPreparationStop, center::OneClickChargingStop, center::OneClickChargingEnforcedly,
                center::ShortcutReadyFlying, center::ShortcutCharging, center::ShortcutReadyFlyingStop, center::ShortcutChargingStop,
                center::ShortcutChargingEnforcedly, () -> center.sendAnAlert(ServiceCode.ALARM_CANOPY_ERR_OPEN),
                () -> center.sendAnAlert(ServiceCode.ALARM_UVA_HOMEWARD_VOYAGE), center::OneClickTakeoff, center::OneClickReturnToHome,
                center::hoverTheDrone, center::cameraModeSwitch, center::cameraTakesAPhoto, center::cameraTakesAVideo,
                center::pitchUpGimble, center::pitchDownGimble},
                0, 9, 10, 11, 12, 13, 9, 10, 11, 12, 13, 241, 244, 301, 302, 304, 321, 322, 323, 341, 342);
        JSONObject joystick = command(() -> center.droneJoystickControl(-150, 100, -100, 101));
        assertEquals(303, joystick.getInt("code"));
        assertEquals("{\"PITCH\":100,\"ROLL\":300,\"THR\":100,\"YAW\":300}", joystick.getJSONObject("params").toString());
        JSONObject ownData = command(() -> center.sendUAVNativeData(-20f, 3.876f, PowerState.POWER_OFF, 12.5f));
        assertEquals(350, ownData.getInt("code"));
        assertEquals("{\"BatteryTem\":800,\"BatteryU\":387,\"RemoteState\":0,\"RemoteU\":1250,\"RandomNum\":0}",
                ownData.getJSONObject("params").toString());
        assertEquals(1, command(() -> center.sendUAVNativeData(0f, 0f, PowerState.POWER_OFF, 0f))
                .getJSONObject("params").getInt("RandomNum"));

        reply(0, 2);
        reply(243, 1);
        awaitTold("SYSTEM_RESET SUCCESS");
        awaitTold("ALARM_UVA_TAKE_OFF REJECTED");
    }

    @Test
    public void configurationParameters() throws Exception {
        JSONObject version = command(center::getConfigVersionInfo);
        assertEquals(161, version.getInt("code"));
        assertFalse(version.has("op"));
        assertEquals("{\"index\":0}", version.getJSONObject("params").toString());
        assertEquals("{\"index\":7}", command(() -> center.getConfigParameter(ConfigParameter.SERVICE_PARAM_COOL_SETPOINT))
                .getJSONObject("params").toString());
        JSONObject set = command(() -> center.setConfigParameter(ConfigParameter.SERVICE_PARAM_HEAT_SETPOINT, 25));
        assertEquals(162, set.getInt("code"));
        assertEquals("{\"index\":8,\"value\":25}", set.getJSONObject("params").toString());

        String reply = "{\"direction\":\"up\",\"type\":\"service\",\"code\":%d,\"result\":%d,\"params\":%s}";
        publish("service_reply", String.format(reply, 161, 2, "{\"index\":0,\"value\":3}"));
        publish("service_reply", String.format(reply, 161, 2, "{\"index\":7,\"value\":28}"));
        publish("service_reply", String.format(reply, 161, 2, "{\"index\":8,\"value\":12}"));
        publish("service_reply", String.format(reply, 161, 2, "{\"index\":13,\"value\":60}"));
        publish("service_reply", String.format(reply, 162, 3, "{\"index\":8,\"reason\":2}"));
        publish("service_reply", String.format(reply, 162, 2, "{\"index\":13}"));
        awaitTold("set SUCCESS SERVICE_PARAM_STRIP_LIGHT_BRIGHTNESS REASON_UNKNOWN");
        assertEquals("[version 3 10, get SUCCESS SERVICE_PARAM_AIR_ROOM_MAXTEM 28, get SUCCESS SERVICE_PARAM_AIR_ROOM_MINTEM 12, "
                + "get SUCCESS SERVICE_PARAM_STRIP_LIGHT_BRIGHTNESS 60, set FAIL SERVICE_PARAM_HEAT_SETPOINT REASON_OUT_OF_RANGE, "
                + "set SUCCESS SERVICE_PARAM_STRIP_LIGHT_BRIGHTNESS REASON_UNKNOWN]", told.toString());
    }

    @Test
    public void thingEvents() throws Exception {
        // no level: no reply and nothing told
        publish("thing", "{\"direction\":\"up\",\"type\":\"thing\",\"code\":57}");
        publish("thing", "{\"direction\":\"up\",\"type\":\"thing\",\"level\":2,\"code\":562,\"params\":{\"alarm\":5,\"file_name\":\"log.txt\"}}");
        JSONObject reply = awaitSent("thing_reply");
        assertEquals(2, reply.getInt("level"));
        assertEquals(562, reply.getInt("code"));
        awaitTold("thing THING_LEVEL_WARNING 562");
        assertEquals(ThingLevel.THING_LEVEL_WARNING, center.getThing().getLevel());
        assertEquals(ThingCode.THING_CODE_BATTERY_TEMPERATURE_TOO_HIGH, center.getThing().getCode());
        assertEquals(5, center.getThing().getParam().getAlarm());
        assertEquals("log.txt", center.getThing().getParam().getFileName());

        publish("thing", "{\"direction\":\"up\",\"type\":\"thing\",\"level\":3,\"code\":1131}");
        assertEquals(3, awaitSent("thing_reply").getInt("level"));
        awaitTold("thing THING_LEVEL_FAULT 1131");
        assertEquals(-1, center.getThing().getParam().getAlarm());
        assertNotSent("thing_reply");
        assertEquals(2, told.size());
    }
}
