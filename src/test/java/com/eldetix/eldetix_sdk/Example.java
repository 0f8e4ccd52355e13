/*
 * Runs the SDK as an app would, for a fixed time, against a real MQTT broker. It registers with a
 * serial and broker URL and waits for a nest to log in. It then wires callbacks onto the nest's
 * canopy and control center and sends one canopy command and two config reads. Nothing here plays
 * the nest, so another client must publish the login under that serial before the deadline. The
 * test thread idles the Robolectric main looper until then, disconnects, and passes only if a
 * login was reported.
 */
package com.eldetix.eldetix_sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.Canopy.Canopy;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyState;
import com.eldetix.eldetix_sdk.Component.Canopy.CanopyStateCallback;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigFailReason;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ConfigParameter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenter;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenterStateCallback;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ThingLevel;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.SDKManagerCallback;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Product.DNEST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: what an app does, run under Robolectric, the Android host, and left out
 * of the normal test run. mvn test -Dtest=Example -Dexample.url=tcp://127.0.0.1:1883
 * -Dexample.serial=SN0001 -Dexample.seconds=20
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Set only inside onProductConnected and read by the final assertion, so the run fails when no
     * nest logs in before the deadline.
     */
    private boolean nestLoggedIn;

    @Test
    public void run() throws Exception {
        String url = System.getProperty("example.url", "tcp://127.0.0.1:1883");
        String serial = System.getProperty("example.serial", "SN0001");
        // Deadline in milliseconds: the default of 20 seconds gives now plus 20000, with the Long
        // from getLong unboxed before the multiply.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("example.seconds", 20);

        // Every handler just prints, except the login handler, which records the login and wires
        // up the nest.
        HSSDKManager.getInstance().registAPP(serial, url, new SDKManagerCallback() {
            public void onRegister() { System.out.println("registered " + serial); }
            public void onServerConnected(boolean reconnect, String serverURL) { System.out.println("connected to " + serverURL); }
            public void onServerDisconnected(Throwable cause) { System.out.println("server lost"); }
            public void onProductDisconnected() { System.out.println("nest offline"); }
            public void onComponentChanged(BaseComponent component, ConnStatus connStatus) {
                System.out.println(component.getClass().getSimpleName() + " " + connStatus);
            }

            public void onProductConnected(String deviceName) {
                System.out.println("nest logged in: " + deviceName);
                nestLoggedIn = true;
                // The product is looked up by the name the login reported and cast to DNEST.
                DNEST nest = (DNEST) HSSDKManager.getInstance().getProduct(deviceName);
                Canopy canopy = nest.getCanopy();
                canopy.setStateCallback(new CanopyStateCallback() {
                    public void onUpdate(ConnStatus connStatus, CanopyState canopyState) {
                        // canopy is the enclosing local, so each update also prints the current
                        // wind speed from the canopy's anemograph.
                        System.out.println("canopy " + connStatus + " " + canopyState
                                + ", wind " + canopy.getAnemograph().getWindSpeed());
                    }
                    public void onOperateResult(ServiceCode code, ServiceResult result) { System.out.println(code + " " + result); }
                });
                ControlCenter center = nest.getControlCenter();
                center.setStateCallback(new ControlCenterStateCallback() {
                    // onUpdate is left empty, so only the config and thing handlers print.
                    public void onUpdate() { }
                    public void onThingsPost(ThingLevel level, int code) { System.out.println("thing " + level + " " + code); }
                    public void onOperateResult(ServiceCode code, ServiceResult result) { System.out.println(code + " " + result); }
                    public void onGetConfigVersionInfo(int version, int paramNum) { System.out.println("config version " + version); }
                    public void onGetConfig(ServiceResult result, ConfigParameter parameter, int value) {
                        System.out.println(parameter + " = " + value);
                    }
                    public void onSetConfig(ServiceResult result, ConfigParameter parameter, ConfigFailReason reason) {
                        System.out.println("set " + parameter + " " + result);
                    }
                });
                // The callbacks are set before these requests go out, so their results reach the
                // handlers above.
                canopy.startOpening();
                center.getConfigVersionInfo();
                center.getConfigParameter(ConfigParameter.SERVICE_PARAM_CANOPY_DELAY_TIME);
            }
        });

        // the SDK's callbacks run on the main thread
        while (System.currentTimeMillis() < end) {
            // Each pass runs the main-looper tasks queued so far, which is where all the handlers
            // above fire; without it none of them would print. The 50 ms sleep lets network
            // traffic arrive between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Disconnecting before the assertion closes the session whether or not a nest logged in.
        HSSDKManager.getInstance().disconnect();
        assertTrue("no nest logged in", nestLoggedIn);
    }
}
