package com.eldetix.eldetix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.SDKManagerCallback;
import com.eldetix.eldetix_sdk.Product.DNEST;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up: a mosquitto broker on a free loopback port, the nest played by a second Paho
 * client, and the app's SDKManagerCallback recording what it is told on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NestHarness {
    protected static final String SERIAL = "SN0001";
    protected static final String NAME = "nest-1";

    /** What the app was told on the main looper, in order, as "event argument". */
    protected final List<String> events = new ArrayList<>();
    protected final SDKManagerCallback app = new SDKManagerCallback() {
        public void onRegister() { events.add("register"); }
        public void onServerConnected(boolean reconnect, String serverURL) { events.add("serverConnected " + reconnect + " " + serverURL); }
        public void onServerDisconnected(Throwable cause) { events.add("serverDisconnected"); }
        public void onProductConnected(String deviceSerial) { events.add("productConnected " + deviceSerial); }
        public void onProductDisconnected() { events.add("productDisconnected"); }
        public void onComponentChanged(BaseComponent component, ConnStatus connStatus) {
            events.add("componentChanged " + component.getClass().getSimpleName() + " " + connStatus);
        }
    };

    /** What a component's callback received on the main looper, in order. */
    protected final List<String> told = new ArrayList<>();

    /** What the SDK published, as topic suffix and payload. */
    private final List<String[]> sent = Collections.synchronizedList(new ArrayList<>());
    protected int port;
    private Process broker;
    private Path dir;
    private MqttClient nest;

    protected String url() {
        return "tcp://127.0.0.1:" + port;
    }

    protected static HSSDKManager sdk() {
        return HSSDKManager.getInstance();
    }

    protected static DNEST product() {
        return (DNEST) sdk().getProduct(NAME);
    }

    protected int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts mosquitto on port (a free one when unset); a user name makes it refuse anonymous clients. */
    protected void startBroker(String user, String password) throws Exception {
        if (port == 0) port = freePort();
        dir = Files.createTempDirectory("mosquitto");
        String conf = "user root\nlistener " + port + " 127.0.0.1\n";
        if (user == null) {
            conf += "allow_anonymous true\n";
        } else {
            Path passwd = dir.resolve("passwd");
            assertEquals(0, new ProcessBuilder("mosquitto_passwd", "-c", "-b", passwd.toString(), user, password)
                    .inheritIO().start().waitFor());
            conf += "allow_anonymous false\npassword_file " + passwd + "\n";
        }
        Files.writeString(dir.resolve("mosquitto.conf"), conf);
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", dir.resolve("mosquitto.conf").toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    protected void stopBroker() throws Exception {
        broker.destroy();
        broker.waitFor();
    }

    /** Connects the nest's client, which reads everything the SDK publishes for SERIAL. */
    protected void startNest(String user, String password) throws Exception {
        nest = new MqttClient(url(), "nest-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        if (user != null) {
            options.setUserName(user);
            options.setPassword(password.toCharArray());
        }
        nest.connect(options);
        nest.subscribe("eldetix/dnest/" + SERIAL + "/server/#", (topic, message) ->
                sent.add(new String[]{topic.substring(topic.lastIndexOf('/') + 1), new String(message.getPayload())}));
    }

    /** Broker, registAPP as an app calls it, the nest's client, and its login. */
    protected void connectAndLogin() throws Exception {
        startBroker(null, null);
        sdk().registAPP(SERIAL, url(), app);
        await("server connected", () -> sdk().getMQTTServerConnectionStatus() == ConnStatus.CONNECTED);
        startNest(null, null);
        publish("login", "{\"device_name\":\"" + NAME + "\",\"direction\":\"up\",\"type\":\"login\"}");
        awaitSent("login_reply");
        await("product connected", () -> events.contains("productConnected " + NAME));
    }

    @After
    public void tearDown() throws Exception {
        sdk().disconnect();
        if (nest != null && nest.isConnected()) nest.disconnect();
        if (broker != null && broker.isAlive()) stopBroker();
        if (dir != null) {
            for (File file : dir.toFile().listFiles()) file.delete();
            Files.delete(dir);
        }
    }

    /** Publishes as the nest to eldetix/dnest/SERIAL/client/suffix. */
    protected void publish(String suffix, String json) throws Exception {
        nest.publish("eldetix/dnest/" + SERIAL + "/client/" + suffix, json.getBytes(), 0, false);
    }

    /** Posts data for a group and returns the SDK's post_reply. */
    protected JSONObject post(int group, String data) throws Exception {
        publish("post", "{\"direction\":\"up\",\"type\":\"post\",\"group\":" + group + ",\"data\":" + data + "}");
        return awaitSent("post_reply");
    }

    protected void reply(int code, int result) throws Exception {
        publish("service_reply", "{\"direction\":\"up\",\"type\":\"service\",\"code\":" + code + ",\"result\":" + result + "}");
    }

    /** Runs an app command and returns the service message that it sent. */
    protected JSONObject command(Runnable action) throws Exception {
        action.run();
        return awaitSent("service");
    }

    /** Runs each command and checks the code that each sent, with "op":0. */
    protected void assertCommands(Runnable[] actions, int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            JSONObject message = command(actions[i]);
            assertEquals("command " + i, codes[i], message.getInt("code"));
            assertEquals(0, message.getInt("op"));
        }
    }

    /** Takes the first message that the SDK published under the suffix. */
    protected JSONObject awaitSent(String suffix) throws Exception {
        String[][] found = new String[1][];
        await(suffix, () -> {
            synchronized (sent) {
                for (String[] message : sent) {
                    if (message[0].equals(suffix)) {
                        found[0] = message;
                        sent.remove(message);
                        return true;
                    }
                }
                return false;
            }
        });
        JSONObject json = new JSONObject(found[0][1]);
        assertEquals("down", json.getString("direction"));
        return json;
    }

    /** Idles a moment, then checks that the SDK published nothing more under the suffix. */
    protected void assertNotSent(String suffix) throws Exception {
        idle(300);
        synchronized (sent) {
            for (String[] message : sent) assertTrue(suffix + " sent: " + message[1], !message[0].equals(suffix));
        }
    }

    protected void awaitTold(String what) throws Exception {
        await(what, () -> told.contains(what));
    }

    /** Idles the main looper, where the SDK's callbacks run, until the condition holds. */
    protected void await(String what, BooleanSupplier condition) throws Exception {
        await(what, condition, 10_000);
    }

    protected void await(String what, BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; events " + events);
            Thread.sleep(20);
        }
    }

    protected void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
