/*
 * Exercises three pieces of SDK logic directly, with no broker or looper: the fixed-size MQTT
 * message queue, the int-to-enum converters, and the weather station's environmental check with
 * its rain detection. Each test builds its objects from scratch and asserts exact values. A change
 * to how the queue overwrites, how a converter falls back, or which bits the check sets shows up
 * here.
 */
package com.eldetix.eldetix_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditionerWorkingMode;
import com.eldetix.eldetix_sdk.Component.Charger.BatteryDetectState;
import com.eldetix.eldetix_sdk.Component.Charger.ChargeState;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigFailReason;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigParameter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingCode;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingLevel;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.FirmwareUpdateState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.MeteorologicalStation;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.RainGauge;
import com.eldetix.eldetix_sdk.Manager.MQTTMessage.MQTTMessage;
import com.eldetix.eldetix_sdk.Manager.MQTTMessage.MQTTMessageQueue;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

import org.junit.Test;

/** The rules that the jobs rest on: the message ring buffer, the converters and the weather check. */
public class RulesTest {

    /**
     * Collects the topics of the first count messages, so a queue's contents can be compared as a
     * plain array.
     */
    private static String[] topics(MQTTMessage[] messages, int count) {
        String[] topics = new String[count];
        for (int i = 0; i < count; i++) topics[i] = messages[i].getTopic();
        return topics;
    }

    @Test
    public void fullQueueOverwritesTheOldestMessage() {
        // Capacity comes from the array passed in, here three slots; out holds four so a pull can
        // ask for more than the queue has.
        MQTTMessageQueue queue = new MQTTMessageQueue(new MQTTMessage[3]);
        MQTTMessage[] out = new MQTTMessage[4];
        // An empty queue yields nothing and returns 0.
        assertEquals(0, queue.pull(out, 1));
        // Four pushes into three slots overwrite "a", leaving b, c, d with b oldest.
        for (String topic : new String[]{"a", "b", "c", "d"}) queue.push(new MQTTMessage(topic, null));

        // copy returns the oldest two without removing them, since the following pull still starts
        // at b.
        assertEquals(2, queue.copy(out, 2));
        assertArrayEquals(new String[]{"b", "c"}, topics(out, 2));
        // The pull asks for four but gets only the three held, oldest first, and empties the
        // queue.
        assertEquals(3, queue.pull(out, 4));
        assertArrayEquals(new String[]{"b", "c", "d"}, topics(out, 3));
        assertFalse(queue.hasNext());

        // After emptying, the new push is the sole entry, so a pull of two returns one.
        queue.push(new MQTTMessage("e", null));
        assertEquals(1, queue.pull(out, 2));
        assertEquals("e", out[0].getTopic());
    }

    @Test
    public void convertersFallBack() {
        // by ordinal
        assertEquals(ConnStatus.CONNECTED, ConnStatus.convert(1));
        // Out-of-range input is handled differently by each converter: ConnStatus falls back to
        // DISCONNECTED for -1, while ServiceResult and FirmwareUpdateState return null for 4.
        assertEquals(ConnStatus.DISCONNECTED, ConnStatus.convert(-1));
        assertEquals(PowerState.POWER_OFF, PowerState.convert(2));
        assertEquals(BatteryDetectState.BATTERY_DETECT_UNKNOWN, BatteryDetectState.convert(3));
        assertEquals(ConfigFailReason.REASON_READ_ONLY, ConfigFailReason.convert(3));
        assertEquals(AirConditionerWorkingMode.STANDBY_MODE, AirConditionerWorkingMode.convert(12));
        assertEquals(ServiceResult.FAIL, ServiceResult.convert(3));
        assertNull(ServiceResult.convert(4));
        assertEquals(FirmwareUpdateState.UPDATE_STATE_UPDATING, FirmwareUpdateState.convert(3));
        assertNull(FirmwareUpdateState.convert(4));
        // by value
        assertEquals(ChargeState.CHARGE_STATUS_FAULT, ChargeState.convert(8));
        assertEquals(ChargeState.CHARGE_STATUS_UNCHARGE, ChargeState.convert(6));
        assertEquals(ServiceCode.CAN_UPDATE, ServiceCode.convert(601));
        // ServiceCode and ConfigParameter return null for 14 and 16.
        assertNull(ServiceCode.convert(14));
        assertEquals(ConfigParameter.SERVICE_PARAM_CANOPY_MOTOR_ZERO_OFFSET, ConfigParameter.convert(15));
        assertNull(ConfigParameter.convert(16));
        assertEquals(ThingLevel.THING_LEVEL_INFORMATION, ThingLevel.convert(9));
        assertEquals(ThingCode.THING_CODE_CAN_FIRMWARE_UPDATED_FAILED, ThingCode.convert(1132));
        // ThingCode does not return null for 10; it yields THING_CODE_NOT_AVAILABLE.
        assertEquals(ThingCode.THING_CODE_NOT_AVAILABLE, ThingCode.convert(10));
    }

    @Test
    public void environmentalCheckReadsTheStationsSensors() {
        MeteorologicalStation station = new MeteorologicalStation();
        station.getAnemograph().setConnStatus(ConnStatus.CONNECTED);
        station.getAnemograph().setWindSpeed(9f);
        // While the station itself is not connected, the check returns 0, even though the
        // anemograph is connected and reports wind 9.
        assertEquals(0, station.environmentalCheck());

        station.setConnStatus(ConnStatus.CONNECTED);
        // Once the station is connected, wind 9 gives 0x07 and wind 8 gives 0x03, so the 0x04 bit
        // follows the wind reading.
        assertEquals(0x07, station.environmentalCheck());
        station.getAnemograph().setWindSpeed(8f);
        assertEquals(0x03, station.environmentalCheck());

        RainGauge rainGauge = station.getRainGauge();
        rainGauge.setConnStatus(ConnStatus.CONNECTED);
        rainGauge.setRainfall(10f);
        assertFalse(rainGauge.isRaining());
        // A connected gauge at rainfall 10 is not raining and adds 0x08, giving 0x0B.
        assertEquals(0x0B, station.environmentalCheck());
        rainGauge.setRainfall(10.5f);
        // The second reading, 10.5, is above the first, 10, so the gauge now reports rain.
        assertTrue(rainGauge.isRaining());
        station.getHygrothermograph().setConnStatus(ConnStatus.CONNECTED);
        // Connecting the hygrothermograph adds 0x30 to 0x0B.
        assertEquals(0x3B, station.environmentalCheck());
        // the newest reading is set against the oldest of the last 60
        for (int i = 0; i < 59; i++) rainGauge.setRainfall(10.5f);
        // After 59 more readings of 10.5, the window of 60 no longer holds the first reading of
        // 10, so newest and oldest are both 10.5 and rain is no longer reported.
        assertFalse(rainGauge.isRaining());
    }
}
