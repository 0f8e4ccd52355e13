/*
 * Singleton manager that connects to an MQTT server through MqttManager, keeps a map from device
 * name to product, and turns JSON messages from the device into state on that product's
 * components. Incoming messages reach the anonymous MessageHandleCallback. Each handler checks
 * that direction is "up" and that the type is the expected one, writes component setters, replies
 * through mMqttManager and resets a shared offline counter. A login message registers the product,
 * notifies the app on the UI thread and starts a one-second Timer task that reports the product
 * disconnected once the counter passes 60. registAPP must run first to set the callback and
 * serial; it then connects and retries every five seconds until isServerConnected is true.
 */
package com.eldetix.eldetix_sdk.Manager;

import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditioner;
import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditionerWorkingMode;
import com.eldetix.eldetix_sdk.Component.Canopy.Anemograph;
import com.eldetix.eldetix_sdk.Component.Canopy.Canopy;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyLocator;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyState;
import com.eldetix.eldetix_sdk.Component.Canopy.Thermohygrograph;
import com.eldetix.eldetix_sdk.Component.Charger.BatteryDetectState;
import com.eldetix.eldetix_sdk.Component.Charger.BatteryManager;
import com.eldetix.eldetix_sdk.Component.Charger.ChargeState;
import com.eldetix.eldetix_sdk.Component.Charger.Charger;
import com.eldetix.eldetix_sdk.Component.Charger.DroneSwitch;
import com.eldetix.eldetix_sdk.Component.Charger.DroneSwitchState;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigFailReason;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigParameter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingLevel;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.EdgeComputing;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.FirmwareUpdateState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.FirmwareUpdater;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.GPSLocator;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.Hygrothermograph;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.MeteorologicalStation;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerSupplyController;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.SolarPanel;
import com.eldetix.eldetix_sdk.Component.PositionBar.BarLimitSwitchState;
import com.eldetix.eldetix_sdk.Component.PositionBar.FaultState;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBar;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBarState;
import com.eldetix.eldetix_sdk.Component.RemoteControl.RemoteControl;
import com.eldetix.eldetix_sdk.Product.BaseProduct;
import com.eldetix.eldetix_sdk.Product.DNEST;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared entry point for the app: it holds the connection flags, the product map, the offline
 * counter and the message handler that ties them together.
 */
public class HSSDKManager {
    //单例模式
    private static volatile HSSDKManager instance = null;
    //key-设备名称  value-设备
    private Map<String, BaseProduct> mProductMap;

    /**
     * Name taken from the last accepted login message. Every post, service and thing handler looks
     * up its product under this name, so those handlers depend on a login having arrived first.
     */
    static String connectedDeviceName;
    /**
     * Serial given to registAPP; putProduct passes it to each new DNEST.
     */
    static String responseDeviceSerial;
    /**
     * One Timer runs both the server retry task and the offline watchdog. disconnect cancels it,
     * which ends both.
     */
    private Timer mTimer;
    /**
     * Counts the one-second watchdog ticks since the last valid message. The Timer thread and the
     * message thread both touch it, so it is read and written only through the synchronized
     * methods below.
     */
    private int timerOffline = 0;
    /**
     * Set true by the first login and false by the watchdog timeout or disconnect. Every handler
     * except onLogin drops messages while it is false.
     */
    private volatile boolean isProductConnected;
    /**
     * Every handler ignores messages while this is false, and the registAPP retry task polls it to
     * decide when to stop.
     */
    volatile boolean isServerConnected;

    /**
     * Set by registAPP and called only through ThreadManager.runInUIThread. Handlers call it
     * without a null check, so registAPP has to come before any message.
     */
    SDKManagerCallback sdkManagerCallback;

    /**
     * Passed to MqttManager in the constructor. Because field initializers run before the
     * constructor body, it already exists when MqttManager is built. Its component fields cache
     * the last lookup, and each handler reloads them from the product before using them.
     */
    private MessageHandleCallback mMessageHandleCallback = new MessageHandleCallback() {
        private ControlCenter mControlCenter;
        private Canopy mCanopy;
        private PositionBar mPositionBar;
        private EdgeComputing mEdgeComputing;
        private Charger mCharger;
        private AirConditioner mAirConditioner;
        private RemoteControl mRemoteControl;
        // Accepts a login only when direction is "up", type is "login" and device_name is present
        // and non-empty. It stores the product, replies, notifies the app and resets the counter.
        // The watchdog is started only when isProductConnected goes from false to true, so
        // repeated logins never stack extra tasks.
        @Override
        public void onLogin(JSONObject payload) {
            // Logins that arrive before the server flag is set are dropped without a reply.
            if (payload == null || !isServerConnected) return;
            String device_name = null;
            String json_direction = null, json_type = null;
            try {
                if (!payload.isNull("device_name")) device_name = payload.getString("device_name");
                if (!payload.isNull("api_version")) payload.getString("api_version");
                if (!payload.isNull("mode")) payload.getInt("mode");
                if (!payload.isNull("module_mask")) payload.getInt("module_mask");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                // Both routing fields are required; if either is missing the message is ignored
                // without any callback.
                if (json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("login")) {
                    if (device_name == null || device_name.equals("")) return;
                    connectedDeviceName = device_name;
                    // putProduct keeps an existing entry, so a repeated login under the same name
                    // reuses the same DNEST and its stored component state.
                    putProduct(connectedDeviceName, responseDeviceSerial);
                    // The reply goes out before the app callback is posted, so the device gets its
                    // acknowledgement even if the UI thread is busy.
                    mMqttManager.sendLoginReply();

                    // Runs the app callback on the UI thread rather than on the thread that
                    // delivered the message.
                    ThreadManager.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            sdkManagerCallback.onProductConnected(connectedDeviceName);
                        }
                    });

                    // The counter is zeroed before the flag check, so a new watchdog starts
                    // counting from zero.
                    timerReset();
                    if (!isProductConnected) {
                        isProductConnected = true;
                        // First run comes after 1 s, then one run per second. Each run adds one to
                        // the counter unless it is already above 60. With no messages after a
                        // reset, runs 1 to 61 raise it from 0 to 61, and run 62, about 62 seconds
                        // later, reports the disconnect.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getTimer() > 60) {
                                    ThreadManager.runInUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            sdkManagerCallback.onProductDisconnected();
                                        }
                                    });
                                    // Clearing the flag lets the next login start a new watchdog
                                    // and makes the other handlers drop messages until then.
                                    isProductConnected = false;
                                    // Removes whatever name connectedDeviceName holds at that
                                    // moment. A later login therefore builds a fresh DNEST with
                                    // default component state.
                                    removeProduct(connectedDeviceName);
                                    // cancel stops only this task, and purge drops it from the
                                    // Timer queue, so the Timer stays usable for the next login's
                                    // watchdog.
                                    cancel();
                                    mTimer.purge();
                                } else {
                                    timerIncrement();
                                }
                            }
                        }, 1000, 1000);
                    }
                }
            } catch (JSONException e) {
                // A field of the wrong JSON type lands here. The message is dropped after the
                // stack trace is printed, with no reply sent.
                e.printStackTrace();
            }
        }

        // Canopy telemetry. The canopy and its sensors are fetched from the logged-in product,
        // cast to DNEST, before the payload is checked. Each key under data is optional, and an
        // absent key leaves the previous value in place.
        @Override
        public void onCanopyPost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mCanopy = ((DNEST) getProduct(connectedDeviceName)).getCanopy();
                Anemograph mAnemograph = mCanopy.getAnemograph();
                Thermohygrograph mThermohygrograph1 = mCanopy.getThermohygrograph_1();
                Thermohygrograph mThermohygrograph2 = mCanopy.getThermohygrograph_2();
                Hygrothermograph mHygrothermograph = mCanopy.getHygrothermograph();
                CanopyLocator mCanopyLocator = mCanopy.getCanopyLocator();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                // data, direction and type are all required; a post without data is ignored and
                // gets no reply.
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    // The stored state is compared with the new one before it is overwritten. That
                    // lets onComponentChanged fire only on a real change, while the state is
                    // stored on every post.
                    if (!jsonData.isNull("status")) {
                        // Final so the UI-thread runnable can capture it.
                        final int connStatus = jsonData.getInt("status");
                        if (mCanopy.getConnectionState() != ConnStatus.convert(connStatus)) {
                            ThreadManager.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkManagerCallback.onComponentChanged(mCanopy, ConnStatus.convert(connStatus));
                                }
                            });
                        }
                        mCanopy.setConnectionState(ConnStatus.convert(connStatus));
                    }

                    if (!jsonData.isNull("canopystatus")) {
                        mCanopy.setCanopyState(CanopyState.convert(jsonData.getInt("canopystatus")));
                    }
                    // Index 0 is the opened limit switch and index 1 the closed one. An array
                    // shorter than two throws JSONException, which skips the rest of the post.
                    if (!jsonData.isNull("switchstatus")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("switchstatus");
                        mCanopy.setOpenedLimitSwitchStatus(mJSONArray.getInt(0));
                        mCanopy.setClosedLimitSwitchStatus(mJSONArray.getInt(1));
                    }
                    // Four entries: 0 for the anemograph, 1 for both thermohygrograph_1 and the
                    // canopy hygrothermograph, 2 for thermohygrograph_2 and 3 for the locator.
                    if (!jsonData.isNull("comstatus")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("comstatus");
                        mAnemograph.setConnStatus(ConnStatus.convert(mJSONArray.getInt(0)));
                        mThermohygrograph1.setThermohygrographConnState(ConnStatus.convert(mJSONArray.getInt(1)));
                        mHygrothermograph.setConnStatus(ConnStatus.convert(mJSONArray.getInt(1)));
                        mThermohygrograph2.setThermohygrographConnState(ConnStatus.convert(mJSONArray.getInt(2)));
                        mCanopyLocator.setGPSConnState(ConnStatus.convert(mJSONArray.getInt(3)));
                    }

                    // Five raw integers in this order: locate mode, east/west flag, longitude,
                    // south/north flag, latitude. No scaling is applied here.
                    if (!jsonData.isNull("gps")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("gps");
                        mCanopyLocator.setLocateMode(mJSONArray.getInt(0));
                        mCanopyLocator.setEastOrWest(mJSONArray.getInt(1));
                        mCanopyLocator.setLongitude(mJSONArray.getInt(2));
                        mCanopyLocator.setSouthOrNorth(mJSONArray.getInt(3));
                        mCanopyLocator.setLatitude(mJSONArray.getInt(4));
                    }
                    // Raw values are offset by 1000 and in tenths: 1253 gives (1253 - 1000) / 10 =
                    // 25.3, and 985 gives -1.5. Index 0 feeds both the first thermohygrograph and
                    // the hygrothermograph.
                    if (!jsonData.isNull("tem")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("tem");
                        mThermohygrograph1.setTemperature((mJSONArray.getInt(0) - 1000) / 10f);
                        mHygrothermograph.setTemperature((mJSONArray.getInt(0) - 1000) / 10f);
                        mThermohygrograph2.setTemperature((mJSONArray.getInt(1) - 1000) / 10f);
                    }
                    // Humidity is stored as the raw integer here, unlike the edge-computing and
                    // remote-control posts, which divide by 10.
                    if (!jsonData.isNull("hum")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("hum");
                        mThermohygrograph1.setHumidity(mJSONArray.getInt(0));
                        mHygrothermograph.setHumidity(mJSONArray.getInt(0));
                        mThermohygrograph2.setHumidity(mJSONArray.getInt(1));
                    }
                    if (!jsonData.isNull("wind")) {
                        // Hundredths: 345 gives 3.45.
                        mAnemograph.setWindSpeed(jsonData.getInt("wind") / 100f);
                    }
                    // Reached only when every present key parsed. It replies first, then lets the
                    // component handle the finished post, then resets the offline counter.
                    mMqttManager.sendPostReply();
                    mCanopy.onPost();
                    timerReset();
                }
            } catch (JSONException e) {
                // Setters that ran before the failing key keep their new values, but no reply is
                // sent and the counter is not reset.
                e.printStackTrace();
            }
        }

        // Charger telemetry, read through BaseProduct without a DNEST cast. The shape matches the
        // canopy post: optional keys under data, then reply, onPost and counter reset.
        @Override
        public void onChargePost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mCharger = getProduct(connectedDeviceName).getCharger();
                BatteryManager mBatteryManager = mCharger.getBatteryManager();
                DroneSwitch mDroneSwitch = mCharger.getDroneSwitch();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    if (!jsonData.isNull("status")) {
                        final int connStatus = jsonData.getInt("status");
                        if (mCharger.getConnectionStatus() != ConnStatus.convert(connStatus)) {
                            ThreadManager.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkManagerCallback.onComponentChanged(mCharger, ConnStatus.convert(connStatus));
                                }
                            });
                        }
                        mCharger.setConnectionStatus(ConnStatus.convert(connStatus));
                    }

                    // Three entries: charge state, battery detect state and drone switch state,
                    // each converted through its own enum.
                    if (!jsonData.isNull("cdstatus")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("cdstatus");
                        mCharger.setChargingStatus(ChargeState.convert(mJSONArray.getInt(0)));
                        mBatteryManager.setBatteryDetectStatus(BatteryDetectState.convert(mJSONArray.getInt(1)));
                        mDroneSwitch.setDroneStatus(DroneSwitchState.convert(mJSONArray.getInt(2)));
                    }

                    // Tenths: 252 gives 25.2. The cdcurrent key below uses the same scale.
                    if (!jsonData.isNull("cdvoltage")) {
                        mCharger.setChargingVoltage(jsonData.getInt("cdvoltage") / 10f);
                    }

                    if (!jsonData.isNull("cdcurrent")) {
                        mCharger.setChargingCurrent(jsonData.getInt("cdcurrent") / 10f);
                    }

                    if (!jsonData.isNull("cdtem")) {
                        // Same offset-1000 tenths encoding as the canopy temperatures: 1320 gives
                        // 32.0.
                        mBatteryManager.setBatteryTemperature((jsonData.getInt("cdtem") - 1000) / 10f);
                    }

                    if (!jsonData.isNull("cdpercent")) {
                        mBatteryManager.setPercentRemaining(jsonData.getInt("cdpercent"));
                    }

                    // cdtim and cdremain are stored as raw integers; cdremain goes to
                    // setChargingDuration.
                    if (!jsonData.isNull("cdtim")) {
                        mCharger.setChargingTotalTime(jsonData.getInt("cdtim"));
                    }
                    if (!jsonData.isNull("cdremain")) {
                        mCharger.setChargingDuration(jsonData.getInt("cdremain"));
                    }

                    mMqttManager.sendPostReply();
                    mCharger.onPost();
                    timerReset();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Position bar telemetry with eight limit switches and four motors, following the same
        // parse, reply, onPost and reset order.
        @Override
        public void onPositionBarPost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mPositionBar = getProduct(connectedDeviceName).getPositionBar();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    if (!jsonData.isNull("status")) {
                        final int connStatus = jsonData.getInt("status");
                        if (mPositionBar.getConnectionState() != ConnStatus.convert(connStatus)) {
                            ThreadManager.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkManagerCallback.onComponentChanged(mPositionBar, ConnStatus.convert(connStatus));
                                }
                            });
                        }
                        mPositionBar.setConnectionState(ConnStatus.convert(connStatus));
                    }

                    if (!jsonData.isNull("barstatus")) {
                        mPositionBar.setPositionBarState(PositionBarState.convert(jsonData.getInt("barstatus")));
                    }
                    // Entries 0 to 7 map to switches 1 to 8. A shorter array throws part way
                    // through, leaving the earlier switches updated.
                    if (!jsonData.isNull("switchstatus")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("switchstatus");
                        mPositionBar.setBarLimitSwitch1State(BarLimitSwitchState.convert(mJSONArray.getInt(0)));
                        mPositionBar.setBarLimitSwitch2State(BarLimitSwitchState.convert(mJSONArray.getInt(1)));
                        mPositionBar.setBarLimitSwitch3State(BarLimitSwitchState.convert(mJSONArray.getInt(2)));
                        mPositionBar.setBarLimitSwitch4State(BarLimitSwitchState.convert(mJSONArray.getInt(3)));
                        mPositionBar.setBarLimitSwitch5State(BarLimitSwitchState.convert(mJSONArray.getInt(4)));
                        mPositionBar.setBarLimitSwitch6State(BarLimitSwitchState.convert(mJSONArray.getInt(5)));
                        mPositionBar.setBarLimitSwitch7State(BarLimitSwitchState.convert(mJSONArray.getInt(6)));
                        mPositionBar.setBarLimitSwitch8State(BarLimitSwitchState.convert(mJSONArray.getInt(7)));
                    }
                    // Same eight-entry layout as switchstatus, but the values go through
                    // FaultState instead.
                    if (!jsonData.isNull("switchfault")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("switchfault");
                        mPositionBar.setBarLimitSwitch1FaultState(FaultState.convert(mJSONArray.getInt(0)));
                        mPositionBar.setBarLimitSwitch2FaultState(FaultState.convert(mJSONArray.getInt(1)));
                        mPositionBar.setBarLimitSwitch3FaultState(FaultState.convert(mJSONArray.getInt(2)));
                        mPositionBar.setBarLimitSwitch4FaultState(FaultState.convert(mJSONArray.getInt(3)));
                        mPositionBar.setBarLimitSwitch5FaultState(FaultState.convert(mJSONArray.getInt(4)));
                        mPositionBar.setBarLimitSwitch6FaultState(FaultState.convert(mJSONArray.getInt(5)));
                        mPositionBar.setBarLimitSwitch7FaultState(FaultState.convert(mJSONArray.getInt(6)));
                        mPositionBar.setBarLimitSwitch8FaultState(FaultState.convert(mJSONArray.getInt(7)));
                    }
                    // Four entries for motors 1 to 4.
                    if (!jsonData.isNull("motorfault")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("motorfault");
                        mPositionBar.setMotor1FaultState(FaultState.convert(mJSONArray.getInt(0)));
                        mPositionBar.setMotor2FaultState(FaultState.convert(mJSONArray.getInt(1)));
                        mPositionBar.setMotor3FaultState(FaultState.convert(mJSONArray.getInt(2)));
                        mPositionBar.setMotor4FaultState(FaultState.convert(mJSONArray.getInt(3)));
                    }

                    if (!jsonData.isNull("vibration")) {
                        // Vibration stays raw, while tilt is in tenths: 123 gives 12.3 and -45
                        // gives -4.5.
                        mPositionBar.setVibration(jsonData.getInt("vibration"));
                    }
                    if (!jsonData.isNull("tilt")) {
                        mPositionBar.setTilt(jsonData.getInt("tilt") / 10f);
                    }

                    mMqttManager.sendPostReply();
                    mPositionBar.onPost();
                    timerReset();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Edge-computing telemetry. It has no top-level status. Each sub-object carries its own
        // online flag, and every key inside those sub-objects is checked one by one, unlike the
        // fixed-index arrays used elsewhere.
        @Override
        public void onEdgeComputingPost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mEdgeComputing = getProduct(connectedDeviceName).getEdgeComputing();
                GPSLocator mGPSLocator = mEdgeComputing.getGPSLocator();
                Hygrothermograph mHygrothermograph = mEdgeComputing.getHygrothermograph();
                SolarPanel mSolarPanel = mEdgeComputing.getSolarPanel();
                PowerSupplyController mPowerSupplyController = mEdgeComputing.getPowerSupplyController();
                MeteorologicalStation mMeteorologicalStation = mEdgeComputing.getMeteorologicalStation();
                FirmwareUpdater mFirmwareUpdater = mEdgeComputing.getFirmwareUpdater();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    // Two entries: index 0 goes to the Android power state and index 1 to the
                    // second power state of the edge unit itself.
                    if (!jsonData.isNull("power")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("power");
                        mEdgeComputing.setAndroidPowerState(PowerState.convert(mJSONArray.getInt(0)));
                        mEdgeComputing.setNVIDIAPowerState(PowerState.convert(mJSONArray.getInt(1)));
                    }

                    // The GPS values are stored raw, as in the canopy locator, but here they come
                    // from named keys instead of array positions.
                    if (!jsonData.isNull("gpsdata")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("gpsdata");
                        if (!mJSONObject.isNull("gps_online")) mGPSLocator.setConnStatus(ConnStatus.convert(mJSONObject.getInt("gps_online")));
                        if (!mJSONObject.isNull("gps_location")) mGPSLocator.setLocateMode(mJSONObject.getInt("gps_location"));
                        if (!mJSONObject.isNull("gps_longitude_flag")) mGPSLocator.setEastOrWest(mJSONObject.getInt("gps_longitude_flag"));
                        if (!mJSONObject.isNull("gps_longitude")) mGPSLocator.setLongitude(mJSONObject.getInt("gps_longitude"));
                        if (!mJSONObject.isNull("gps_latitude_flag")) mGPSLocator.setSouthOrNorth(mJSONObject.getInt("gps_latitude_flag"));
                        if (!mJSONObject.isNull("gps_latitude")) mGPSLocator.setLatitude(mJSONObject.getInt("gps_latitude"));
                    }

                    if (!jsonData.isNull("humandtemdata")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("humandtemdata");
                        if (!mJSONObject.isNull("humandtem_online")) mHygrothermograph.setConnStatus(ConnStatus.convert(mJSONObject.getInt("humandtem_online")));
                        // Temperature uses the offset-1000 tenths encoding. Humidity is in tenths
                        // here: 456 gives 45.6.
                        if (!mJSONObject.isNull("humandtem_tem")) mHygrothermograph.setTemperature((mJSONObject.getInt("humandtem_tem") - 1000) / 10f);
                        if (!mJSONObject.isNull("humandtem_hum")) mHygrothermograph.setHumidity(mJSONObject.getInt("humandtem_hum") / 10f);
                    }

                    // Voltages, currents and powers are in hundredths: 1234 gives 12.34. Battery
                    // capacity, battery state and charge state stay raw.
                    if (!jsonData.isNull("sundata")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("sundata");
                        if (!mJSONObject.isNull("sun_online")) mSolarPanel.setConnStatus(ConnStatus.convert(mJSONObject.getInt("sun_online")));
                        if (!mJSONObject.isNull("sun_outvoltage")) mSolarPanel.setOutVoltage(mJSONObject.getInt("sun_outvoltage") / 100f);
                        if (!mJSONObject.isNull("sun_sunpower")) mSolarPanel.setPower(mJSONObject.getInt("sun_sunpower") / 100f);
                        if (!mJSONObject.isNull("sun_loadvoltage")) mSolarPanel.setLoadVoltage(mJSONObject.getInt("sun_loadvoltage") / 100f);
                        if (!mJSONObject.isNull("sun_loadcurrent")) mSolarPanel.setLoadCurrent(mJSONObject.getInt("sun_loadcurrent") / 100f);
                        if (!mJSONObject.isNull("sun_loadpower")) mSolarPanel.setLoadPower(mJSONObject.getInt("sun_loadpower") / 100f);
                        if (!mJSONObject.isNull("sun_batteryCapacity")) mSolarPanel.setBatteryCapacity(mJSONObject.getInt("sun_batteryCapacity"));
                        if (!mJSONObject.isNull("sun_batteryvoltage")) mSolarPanel.setBatteryVoltage(mJSONObject.getInt("sun_batteryvoltage") / 100f);
                        if (!mJSONObject.isNull("sun_batterystate")) mSolarPanel.setBatteryState(mJSONObject.getInt("sun_batterystate"));
                        if (!mJSONObject.isNull("sun_chargestate")) mSolarPanel.setChargeState(mJSONObject.getInt("sun_chargestate"));
                    }

                    if (!jsonData.isNull("aliyun")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("aliyun");
                        if (!mJSONObject.isNull("aliyun_online")) mEdgeComputing.setAliCloudConnStatus(ConnStatus.convert(mJSONObject.getInt("aliyun_online")));
                    }

                    // The relay array sets the power supply controller's two power states,
                    // separately from the edge unit's own states set from the power key.
                    if (!jsonData.isNull("rs485_IO_mode")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("rs485_IO_mode");
                        if (!mJSONObject.isNull("rs485_IO_online")) mPowerSupplyController.setConnStatus(ConnStatus.convert(mJSONObject.getInt("rs485_IO_online")));
                        if (!mJSONObject.isNull("rs485_IO_relay")) {
                            JSONArray mJSONArray = mJSONObject.getJSONArray("rs485_IO_relay");
                            mPowerSupplyController.setAndroidPowerState(PowerState.convert(mJSONArray.getInt(0)));
                            mPowerSupplyController.setNVIDIAPowerState(PowerState.convert(mJSONArray.getInt(1)));
                        }
                    }

                    // Weather station data, with one online byte for three sensors and named keys
                    // for the readings.
                    if (!jsonData.isNull("rs485_yl_mode")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("rs485_yl_mode");

                        if (!mJSONObject.isNull("yl_online")) {
                            // The byte cast keeps the low 8 bits, and only bits 0 to 2 are read.
                            // Bit 0 is the hygrothermograph, bit 1 the rain gauge and bit 2 the
                            // anemograph. For 5 (binary 101), bits 0 and 2 are 1 and bit 1 is 0.
                            byte yl_online = (byte) mJSONObject.getInt("yl_online");
                            mMeteorologicalStation.getHygrothermograph().setConnStatus(ConnStatus.convert(yl_online & 0x01));
                            mMeteorologicalStation.getRainGauge().setConnStatus(ConnStatus.convert((yl_online >> 1) & 0x01));
                            mMeteorologicalStation.getAnemograph().setConnStatus(ConnStatus.convert((yl_online >> 2) & 0x01));
                            // Adds the three bits, so the station counts as connected when any
                            // sensor bit is set. For 5 the sum is 2, giving CONNECTED, while 0
                            // gives DISCONNECTED.
                            int onlineFlag = (yl_online & 0x01) + ((yl_online >> 1) & 0x01) + ((yl_online >> 2) & 0x01);
                            mMeteorologicalStation.setConnStatus(onlineFlag > 0 ? ConnStatus.CONNECTED : ConnStatus.DISCONNECTED);
                        }
                        // Temperature uses offset-1000 tenths, humidity tenths and wind speed
                        // hundredths. Rainfall and wind direction stay raw.
                        if (!mJSONObject.isNull("yl_tem")) mMeteorologicalStation.getHygrothermograph().setTemperature((mJSONObject.getInt("yl_tem") - 1000) / 10f);
                        if (!mJSONObject.isNull("yl_hum")) mMeteorologicalStation.getHygrothermograph().setHumidity((mJSONObject.getInt("yl_hum")) / 10f);
                        if (!mJSONObject.isNull("yl_rainfall")) mMeteorologicalStation.getRainGauge().setRainfall((mJSONObject.getInt("yl_rainfall")));
                        if (!mJSONObject.isNull("yl_windspeed")) mMeteorologicalStation.getAnemograph().setWindSpeed((mJSONObject.getInt("yl_windspeed")) / 100f);
                        if (!mJSONObject.isNull("yl_winddirection")) mMeteorologicalStation.setWindDirection((mJSONObject.getInt("yl_winddirection")));
                    }

                    // Firmware update progress: state, total file size and received size, all as
                    // raw integers.
                    if (!jsonData.isNull("update_mode")) {
                        JSONObject mJSONObject = jsonData.getJSONObject("update_mode");
                        if (!mJSONObject.isNull("update_state")) mFirmwareUpdater.setUpdateState(FirmwareUpdateState.convert(mJSONObject.getInt("update_state")));
                        if (!mJSONObject.isNull("update_filesize")) mFirmwareUpdater.setFirmwareFileSize(mJSONObject.getInt("update_filesize"));
                        if (!mJSONObject.isNull("update_filecom")) mFirmwareUpdater.setReceivedSize(mJSONObject.getInt("update_filecom"));
                    }

                    // These alarm keys are read from the top-level payload, not from data. The
                    // dotted name is looked up as one literal key.
                    if (!payload.isNull("K100_TX_Data.Alarm.code")) {
                        mEdgeComputing.setCSAlarmCode(payload.getInt("K100_TX_Data.Alarm.code"));
                    }
                    if (!payload.isNull("K100_TX_Data.Alarm.param")) {
                        mEdgeComputing.setCSAlarmParam(payload.getInt("K100_TX_Data.Alarm.param"));
                    }

                    mMqttManager.sendPostReply();
                    mEdgeComputing.onPost();
                    timerReset();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Air conditioner telemetry; the product is cast to DNEST to reach the unit.
        @Override
        public void onAirConditionerPost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mAirConditioner = ((DNEST) getProduct(connectedDeviceName)).getAirConditioner();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    if (!jsonData.isNull("status")) {
                        final int connStatus = jsonData.getInt("status");
                        if (mAirConditioner.getConnectionState() != ConnStatus.convert(connStatus)) {
                            ThreadManager.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkManagerCallback.onComponentChanged(mAirConditioner, ConnStatus.convert(connStatus));
                                }
                            });
                        }
                        mAirConditioner.setConnectionState(ConnStatus.convert(connStatus));
                    }

                    // Four entries: cabin and vent temperatures in offset-1000 tenths, then raw
                    // waterlogging and smoke values.
                    if (!jsonData.isNull("advalue")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("advalue");
                        mAirConditioner.setCabinTemperature((mJSONArray.getInt(0) - 1000) / 10f);
                        mAirConditioner.setVentTemperature((mJSONArray.getInt(1) - 1000) / 10f);
                        mAirConditioner.setWaterloggingValue(mJSONArray.getInt(2));
                        mAirConditioner.setSmokeValue(mJSONArray.getInt(3));
                    }

                    // Three raw PWM values for fans 1 to 3.
                    if (!jsonData.isNull("pwmvalue")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("pwmvalue");
                        mAirConditioner.setFan1SpeedPWM(mJSONArray.getInt(0));
                        mAirConditioner.setFan2SpeedPWM(mJSONArray.getInt(1));
                        mAirConditioner.setFan3SpeedPWM(mJSONArray.getInt(2));
                    }

                    if (!jsonData.isNull("cmd")) {
                        mAirConditioner.setAirConditionerWorkingMode(AirConditionerWorkingMode.convert(jsonData.getInt("cmd")));
                    }

                    // Only entries 4 to 7 are used, each shifted to the bit of its own index;
                    // entries 0 to 3 are not read. For [0,0,0,0,1,0,1,1] the result is 0x10 | 0x40
                    // | 0x80 = 0xD0, which is -48 as a byte. The array must have at least eight
                    // entries.
                    if (!jsonData.isNull("relay")) {
                        JSONArray mJSONArray = jsonData.getJSONArray("relay");
                        mAirConditioner.setReplysStatus((byte) ((mJSONArray.getInt(4) << 4 )| (mJSONArray.getInt(5) << 5) | (mJSONArray.getInt(6) << 6) | (mJSONArray.getInt(7) << 7)));
                    }

                    mMqttManager.sendPostReply();
                    mAirConditioner.onPost();
                    timerReset();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Remote control telemetry, following the same order as the other posts: status, readings,
        // then reply, onPost and reset.
        @Override
        public void onRemoteControlPost(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            try {
                mRemoteControl = getProduct(connectedDeviceName).getRemoteControl();
                Hygrothermograph mHygrothermograph = mRemoteControl.getHygrothermograph();

                if (!payload.isNull("data")) jsonData = payload.getJSONObject("data");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (jsonData == null || json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("post")) {
                    if (!jsonData.isNull("status")) {
                        final int connStatus = jsonData.getInt("status");
                        if (mRemoteControl.getConnectionStatus() != ConnStatus.convert(connStatus)) {
                            ThreadManager.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkManagerCallback.onComponentChanged(mRemoteControl, ConnStatus.convert(connStatus));
                                }
                            });
                        }
                        // One status value drives both the remote control and its
                        // hygrothermograph, since the post has no separate sensor flag.
                        mRemoteControl.setConnectionStatus(ConnStatus.convert(connStatus));
                        mHygrothermograph.setConnStatus(ConnStatus.convert(connStatus));
                    }


                    if (!jsonData.isNull("tem")) {
                        // Offset-1000 tenths for temperature and tenths for humidity, the same as
                        // the edge-computing sensor.
                        mHygrothermograph.setTemperature((jsonData.getInt("tem") - 1000) / 10.0f);
                    }
                    if (!jsonData.isNull("hum")) {
                        mHygrothermograph.setHumidity(jsonData.getInt("hum") / 10f);
                    }
                    if (!jsonData.isNull("remote_state")) {
                        mRemoteControl.setRCPowerState(PowerState.convert(jsonData.getInt("remote_state")));
                    }
                    // Stored as the raw integer; remote_state, by contrast, goes through
                    // PowerState.
                    if (!jsonData.isNull("relay_state")) {
                        mRemoteControl.setRCUSBCableStatus(jsonData.getInt("relay_state"));
                    }

                    mMqttManager.sendPostReply();
                    mRemoteControl.onPost();
                    timerReset();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Keep-alive message with no data. It only answers and zeroes the offline counter, which
        // keeps the watchdog from firing.
        @Override
        public void onHeartbeat(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            try {
                if (!payload.isNull("mode")) payload.getInt("mode");
                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("heartbeat")) {
                    mMqttManager.sendHeartbeatReply();
                    timerReset();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Routes replies to commands by their code to the matching component. The control center
        // is fetched up front, and the other components are fetched inside their case. Both code
        // and result are required, and a code that matches no case leaves state and the counter
        // unchanged.
        @Override
        public void onServiceReply(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            ServiceCode mServiceCode = null;
            ServiceResult mServiceResult = null;
            try {
                mControlCenter = getProduct(connectedDeviceName).getControlCenter();

                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (json_direction == null || json_type == null) return;
                if (json_direction.equals("up") && json_type.equals("service")) {
                    if (!payload.isNull("code")) mServiceCode = ServiceCode.convert(payload.getInt("code"));
                    if (!payload.isNull("result")) mServiceResult = ServiceResult.convert(payload.getInt("result"));
                } else {
                    return;
                }

                if (mServiceCode == null ||  mServiceResult == null ) return;

                switch (mServiceCode) {
                    case SYSTEM_RESET:
                    case ONE_CLICK_FLIGHT_PREPARATION:
                    case ONE_CLICK_CHARGING:
                    case ONE_CLICK_FLIGHT_PREPARATION_STOP:
                    case ONE_CLICK_CHARGING_STOP:
                    case ONE_CLICK_CHARGING_ENFORCEDLY:
                    case ALARM_CANOPY_ERR_OPEN:
                    case ALARM_UVA_TAKE_OFF_READY:
                    case ALARM_UVA_TAKE_OFF:
                    case ALARM_UVA_HOMEWARD_VOYAGE:
                        mControlCenter.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;

                    case ANDROID_POWER_ON:
                    case ANDROID_POWER_OFF:
                    case NVIDIA_POWER_ON:
                    case NVIDIA_POWER_OFF:
                        // The cached component field is reloaded in each case, because this may be
                        // the first message that needs it.
                        mEdgeComputing = getProduct(connectedDeviceName).getEdgeComputing();
                        mEdgeComputing.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;

                    case CANOPY_RESET:
                    case CANOPY_OPEN:
                    case CANOPY_CLOSE:
                        mCanopy = ((DNEST) getProduct(connectedDeviceName)).getCanopy();
                        mCanopy.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;

                    case POSITION_BAR_RESET:
                    case POSITION_BAR_LOCK:
                    case POSITION_BAR_UNLOCK:
                        mPositionBar = getProduct(connectedDeviceName).getPositionBar();
                        mPositionBar.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;

                    case CHARGE_START:
                    case CHARGE_STOP:
                    case BATTERY_TURN_ON:
                    case BATTERY_TURN_OFF:
                        mCharger = getProduct(connectedDeviceName).getCharger();
                        mCharger.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;
                    case AIR_CONDITION_MODE_IDLE:
                    case AIR_CONDITION_MODE_STRONGCOLD:
                    case AIR_CONDITION_MODE_AUTOCOLD:
                    case AIR_CONDITION_MODE_STRONGHEAT:
                    case AIR_CONDITION_MODE_AUTOHEAT:
                    case AIR_CONDITION_MODE_VENTILATE:
                        mAirConditioner = ((DNEST) getProduct(connectedDeviceName)).getAirConditioner();
                        mAirConditioner.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;
                    case RC_TURN_ON:
                    case RC_TURN_OFF:
                    case RC_PLUG_IN:
                    case RC_PLUG_OUT:
                        mRemoteControl = getProduct(connectedDeviceName).getRemoteControl();
                        mRemoteControl.onOperateReply(mServiceCode, mServiceResult);
                        timerReset();
                        break;

                    // Reads params.index as a ConfigParameter and forwards the value to the
                    // control center. A missing params or index, or an index that does not
                    // convert, ends the handling without a reset.
                    case PARAMETER_GET:
                        JSONObject mJSONObject = null;
                        ConfigParameter mConfigParameter = null;
                        int mParameterValue;
                        if (!payload.isNull("params")) mJSONObject = payload.getJSONObject("params");
                        if (mJSONObject != null && !mJSONObject.isNull("index")) mConfigParameter = ConfigParameter.convert(mJSONObject.getInt("index"));
                        if (mConfigParameter == null) return;

                        switch (mConfigParameter) {
                            case SERVICE_PARAM_VERSION:
                                if (!mJSONObject.isNull("value")) {
                                    mParameterValue = mJSONObject.getInt("value");
                                    // The version value is forwarded with a fixed second argument
                                    // of 10. The counter is reset even when value is absent.
                                    mControlCenter.onGetConfigVersionInfoReply(mParameterValue, 10);
                                }
                                timerReset();
                                break;

                            case SERVICE_PARAM_POST_RATE_CANOPY:
                            case SERVICE_PARAM_POST_RATE_POSBAR:
                            case SERVICE_PARAM_POST_RATE_CD:
                            case SERVICE_PARAM_POST_RATE_EDGE:
                            case SERVICE_PARAM_BATTERY_TYPE:
                            case SERVICE_PARAM_FORCE_POWER_ON_CHARGE:
                            case SERVICE_PARAM_COOL_SETPOINT:
                            case SERVICE_PARAM_HEAT_SETPOINT:
                            case SERVICE_PARAM_AIR_ROOM_MAXTEM:
                            case SERVICE_PARAM_AIR_ROOM_MINTEM:
                            case SERVICE_PARAM_POST_RATE_AC:
                            case SERVICE_PARAM_POST_RATE_RC:
                            case SERVICE_PARAM_STRIP_LIGHT_BRIGHTNESS:
                            case SERVICE_PARAM_CANOPY_DELAY_TIME:
                            case SERVICE_PARAM_CANOPY_MOTOR_ZERO_OFFSET:
                                // Cool and heat setpoint replies are reported under the room max
                                // and min temperature parameters. A reply for
                                // SERVICE_PARAM_COOL_SETPOINT with value 26 therefore reaches
                                // onGetConfigReply as (result, SERVICE_PARAM_AIR_ROOM_MAXTEM, 26).
                                if (mConfigParameter == ConfigParameter.SERVICE_PARAM_COOL_SETPOINT) mConfigParameter = ConfigParameter.SERVICE_PARAM_AIR_ROOM_MAXTEM;
                                if (mConfigParameter == ConfigParameter.SERVICE_PARAM_HEAT_SETPOINT) mConfigParameter = ConfigParameter.SERVICE_PARAM_AIR_ROOM_MINTEM;

                                // Unlike the version case, the counter is reset only when a value
                                // was present.
                                if (!mJSONObject.isNull("value")) {
                                    mParameterValue = mJSONObject.getInt("value");
                                    mControlCenter.onGetConfigReply(mServiceResult, mConfigParameter, mParameterValue);
                                    timerReset();
                                }
                                break;
                        }
                        break;

                    // Forwards the result of a set request. The failure reason defaults to
                    // REASON_UNKNOWN when the reply has none, and index is required.
                    case PARAMETER_SET:
                        JSONObject mSetJSONObject = null;
                        ConfigParameter mSetConfigParameter = null;
                        ConfigFailReason mConfigFailReason = ConfigFailReason.REASON_UNKNOWN;
                        if (!payload.isNull("params")) mSetJSONObject = payload.getJSONObject("params");
                        if (mSetJSONObject == null || mSetJSONObject.isNull("index")) return;

                        mSetConfigParameter = ConfigParameter.convert(mSetJSONObject.getInt("index"));
                        if (!mSetJSONObject.isNull("reason")) mConfigFailReason = ConfigFailReason.convert(mSetJSONObject.getInt("reason"));
                        // Checked after the reason is read, so a reason with an index that does
                        // not convert is dropped as well.
                        if (mSetConfigParameter == null) return;

                        mControlCenter.onSetConfigReply(mServiceResult, mSetConfigParameter, mConfigFailReason);
                        timerReset();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Device events. The code and a convertible level are required. alarm defaults to -1 and
        // file_name to null when params or those keys are absent.
        @Override
        public void onThing(JSONObject payload) {
            if (payload == null || !isServerConnected || !isProductConnected) return;

            String json_direction = null, json_type = null;
            JSONObject jsonData = null;
            int json_code;
            ThingLevel json_level = null;
            try {
                mControlCenter = getProduct(connectedDeviceName).getControlCenter();

                if (!payload.isNull("direction")) json_direction = payload.getString("direction");
                if (!payload.isNull("type")) json_type = payload.getString("type");
                if (json_direction == null || json_type == null) return;
                if (!json_direction.equals("up") || !json_type.equals("thing")) {
                    return;
                }

                if (payload.isNull("code")) return;
                json_code = payload.getInt("code");
                if (!payload.isNull("level")) json_level = ThingLevel.convert(payload.getInt("level"));
                if (!payload.isNull("params")) jsonData = payload.getJSONObject("params");

                int alarmData = -1;
                String com_file_data_name = null;
                if (jsonData != null) {
                    if (!jsonData.isNull("alarm")) alarmData = jsonData.getInt("alarm");
                    if (!jsonData.isNull("file_name")) com_file_data_name = jsonData.getString("file_name");
                }

                if (json_level == null) return;
                // The switch has only a default branch, so every non-null level is handled the
                // same way: reply with the level's value and code, forward the event and reset the
                // counter.
                switch (json_level) {
                    default:
                        mMqttManager.sendThingReply(json_level.getValue(), json_code);
                        mControlCenter.onThingPost(json_level, json_code, alarmData, com_file_data_name);
                        timerReset();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private MqttManager mMqttManager;

    /**
     * Lazily creates the shared manager under a class lock. The second null check stops two
     * threads that both saw null from building two managers.
     */
    public static HSSDKManager getInstance() {
        if (instance == null) {
            synchronized (HSSDKManager.class) {
                if (instance == null) {
                    instance = new HSSDKManager();
                }
            }
        }
        return instance;
    }

    public String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * Returns null for a name that no login has stored.
     */
    public BaseProduct getProduct(String deviceName) {
        if (mProductMap.containsKey(deviceName)) {
            return mProductMap.get(deviceName);
        } else {
            return null;
        }
    }

    /**
     * Only adds a new DNEST when the name is absent, using the serial from registAPP, so an
     * existing product and its state are kept.
     */
    void putProduct(String deviceName, String deviceSerial) {
        if (!mProductMap.containsKey(deviceName)) {
            mProductMap.put(deviceName, new DNEST(deviceName, deviceSerial));
        }
    }

    /**
     * Scans the keys and removes the matching one through the iterator, which the concurrent map
     * allows while other threads use it. An unknown name removes nothing.
     */
    void removeProduct(String deviceName) {
        for (Iterator<String> iterator = mProductMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (key.equals(deviceName)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every entry through the key iterator.
     */
    void clearProducts() {
        for (Iterator<String> iterator = mProductMap.keySet().iterator(); iterator.hasNext(); ) {
            iterator.remove();
        }
    }


    /**
     * Both connection flags start false, so every handler drops messages until the server flag is
     * set and a login arrives. The Timer is created here and shared by all scheduled tasks.
     */
    public HSSDKManager() {
        mProductMap = new ConcurrentHashMap<>();

        isServerConnected = false;
        isProductConnected = false;
        mTimer = new Timer();

        mMqttManager = new MqttManager(mMessageHandleCallback);
    }

    /**
     * All three overloads pass the same fixed connection settings; they differ only in credentials
     * and in whether a server callback is set first.
     */
    private void connectToServer(String server_uri, ConnectServerCallback connectServerCallback) {
        mMqttManager.setConnectServerCallback(connectServerCallback);
        mMqttManager.connect(server_uri, true, true, 10, 30);
    }

    private void connectToServer(String server_uri) {
        mMqttManager.connect(server_uri, true, true, 10, 30);
    }

    private void connectToServer(String server_uri, String userName, String password) {
        mMqttManager.connect(server_uri, userName, password, true, true, 10, 30);
    }

    /**
     * Same registration steps as the public overloads, but without connecting or starting a retry
     * task.
     */
    private void registAPP(String deviceSerial, SDKManagerCallback sdkManagerCallback) {
        responseDeviceSerial = deviceSerial;
        this.sdkManagerCallback = sdkManagerCallback;
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                HSSDKManager.this.sdkManagerCallback.onRegister();
            }
        });
    }

    /**
     * Stores the serial and callback, posts onRegister to the UI thread and connects right away.
     * The retry task then checks after 1 s and every 5 s after that. It reconnects while
     * isServerConnected is false and cancels itself once it turns true.
     */
    public void registAPP(String deviceSerial, final String server_uri, SDKManagerCallback sdkManagerCallback) {
        responseDeviceSerial = deviceSerial;
        this.sdkManagerCallback = sdkManagerCallback;
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                HSSDKManager.this.sdkManagerCallback.onRegister();
            }
        });

        connectToServer(server_uri);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isServerConnected) {
                    cancel();
                    mTimer.purge();
                } else {
                    connectToServer(server_uri);
                }
            }
        }, 1000, 5000);
    }

    /**
     * Same flow as the overload without credentials. The user name and password are final so the
     * retry task can reuse them on each attempt.
     */
    public void registAPP(String deviceSerial, final String server_uri, final String userName, final String password, SDKManagerCallback sdkManagerCallback) {
        responseDeviceSerial = deviceSerial;
        this.sdkManagerCallback = sdkManagerCallback;
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                HSSDKManager.this.sdkManagerCallback.onRegister();
            }
        });

        connectToServer(server_uri, userName, password);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isServerConnected) {
                    cancel();
                    mTimer.purge();
                } else {
                    connectToServer(server_uri, userName, password);
                }
            }
        }, 1000, 5000);
    }

    /**
     * The flags are cleared first, so handlers that are still running drop their messages.
     * Cancelling the Timer ends the watchdog and retry tasks, and a cancelled Timer cannot take
     * new tasks. Clearing instance makes the next getInstance build a fresh manager.
     */
    public void disconnect() {
        isProductConnected = false;
        isServerConnected = false;
        mMqttManager.disconnect();
        mTimer.cancel();
        instance = null;
    }

    public MqttManager getMqttManager() {
        return mMqttManager;
    }

    /**
     * The watchdog task increments from the Timer thread while handlers reset from the message
     * thread, so all three accessors lock on this object.
     */
    synchronized private void timerIncrement() {
        timerOffline += 1;
    }

    synchronized private void timerReset() {
        timerOffline = 0;
    }

    synchronized private int getTimer() {
        return timerOffline;
    }

    /**
     * Reports the raw flag as a ConnStatus value.
     */
    public ConnStatus getMQTTServerConnectionStatus() {
        if (isServerConnected) {
            return ConnStatus.CONNECTED;
        } else {
            return ConnStatus.DISCONNECTED;
        }
    }

    /**
     * True only between a first login and a watchdog timeout or disconnect.
     */
    public ConnStatus getDeviceConnectionStatus() {
        if (isProductConnected) {
            return ConnStatus.CONNECTED;
        } else {
            return ConnStatus.DISCONNECTED;
        }
    }
}
