/*
 * Connects the SDK to an MQTT broker for one device serial. Inbound JSON messages are routed by
 * topic suffix and "group" to a MessageHandleCallback, and replies and service commands are
 * published back under that serial's server topics. Paho's callback thread fills the received
 * queue, callers fill the reply and send queues, and a timer thread started in the constructor
 * empties them every 10 ms. Connecting, subscribing and publishing happen on pool threads, and
 * each does nothing until a connect task has created a client. An unexpected connection loss
 * resets all three queues and notifies the main thread.
 */
package com.eldetix.eldetix_sdk.Manager;

import com.eldetix.eldetix_sdk.Manager.MQTTMessage.MQTTMessage;
import com.eldetix.eldetix_sdk.Manager.MQTTMessage.MQTTMessageQueue;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one Paho MqttClient. Every client call runs on a cached thread pool, so all public
 * operations return before the broker is reached. Each call holds this object's lock, so none
 * meets a client that another call is replacing. Inbound messages, replies and outbound commands
 * wait in three fixed-size queues that one timer thread drains.
 */
public class MqttManager {
    //线程池
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();

    //主题后缀
    private static final String TOPIC_SUFFIX_LOGIN = "login";
    /**
     * Suffixes are the last topic level: login_reply, heartbeat_reply, post_reply, thing_reply and
     * service are published by this class, while login, heartbeat, post, service_reply and thing
     * are matched against inbound topics in the timer's switch.
     */
    private static final String TOPIC_SUFFIX_LOGIN_REPLY = "login_reply";
    private static final String TOPIC_SUFFIX_HEARTBEAT = "heartbeat";
    private static final String TOPIC_SUFFIX_HEARTBEAT_REPLY = "heartbeat_reply";
    private static final String TOPIC_SUFFIX_POST = "post";
    private static final String TOPIC_SUFFIX_POST_REPLY = "post_reply";
    private static final String TOPIC_SUFFIX_SERVICE = "service";
    private static final String TOPIC_SUFFIX_SERVICE_REPLY = "service_reply";
    private static final String TOPIC_SUFFIX_THING = "thing";
    private static final String TOPIC_SUFFIX_THING_REPLY = "thing_reply";

    //本地消息
    private JSONObject mJsonMsgLoginReply;
    /**
     * These reply bodies are parsed once in the constructor and reused by every call of the
     * matching send*Reply method; if parsing failed they would stay null.
     */
    private JSONObject mJsonMsgHeartbeatReply;
    private JSONObject mJsonMsgPostReply;

    //控制服务定义
    public static final int SERVICE_OP_EXECUTE = 0;
    /**
     * Passed as the op value to sendControlService and sendControlServiceWithParam.
     */
    public static final int SERVICE_OP_CANCEL = 1;

    //MQTT 服务器地址
    private String serverURL;
    private String userName;
    private String password;

    //MQTT 客户端实体
    private MqttClient mClient;

    //MQTT 连接参数
    private boolean automaticReconnect;
    /**
     * These connection settings are read only by reconnect, to call connect again with what the
     * last connect used.
     */
    private boolean cleanSession;
    private int timeout;
    private int keepAliveInterval;
    private MessageHandleCallback mMessageHandleCallback;
    private ConnectServerCallback mConnectServerCallback;  //回调函数

    //----------------------消息队列相关定义----------------------//
    //接收消息队列相关定义
    private final MQTTMessage[] mMessagesReceived = new MQTTMessage[128];
    /**
     * Filled by messageArrived on the Paho thread and drained at most one message per tick by the
     * timer.
     */
    private final MQTTMessageQueue mMQReceived = new MQTTMessageQueue(mMessagesReceived);

    //应答消息队列相关定义
    private final MQTTMessage[] mMessagesAck = new MQTTMessage[128];
    /**
     * Filled by the send*Reply methods; this queue is served before both others.
     */
    private final MQTTMessageQueue mMQAck = new MQTTMessageQueue(mMessagesAck);

    //发送消息队列相关定义
    private final MQTTMessage[] mMessagesSend = new MQTTMessage[64];
    /**
     * Filled by the command methods; at most one entry is published per tick, after any received
     * message.
     */
    private final MQTTMessageQueue mMQSend = new MQTTMessageQueue(mMessagesSend);

    //消息处理相关定义
    private final Timer mTimerMsgHandler = new Timer("MQTTMsgHandler");

    protected MqttManager(MessageHandleCallback messageHandleCallback) {
        mMessageHandleCallback = messageHandleCallback;

        try {
            mJsonMsgLoginReply = new JSONObject("{\"status\":1,\"direction\":\"down\",\"type\":\"login\"}");
            mJsonMsgHeartbeatReply = new JSONObject("{\"direction\":\"down\",\"type\":\"heartbeat\"}");
            mJsonMsgPostReply = new JSONObject("{\"direction\":\"down\",\"type\":\"post\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The timer runs from construction on, so anything queued before a client exists is
        // pulled, handed to publish and dropped there, not held.
        messageHandleInit();
    }

    private void messageHandleInit() {
        // Delay 0 and a 10 ms period give at most one reply, or one received plus one outbound
        // message, per tick: about 100 per second at best.
        mTimerMsgHandler.scheduleAtFixedRate(new TimerTask() {
            // One-element holders reused on every tick as the target of pull; only slot 0 is read.
            final MQTTMessage[] msgRcv = new MQTTMessage[1];
            final MQTTMessage[] msgAck = new MQTTMessage[1];
            final MQTTMessage[] msgSend = new MQTTMessage[1];

            @Override
            public void run() {
                try {
                    //处理消息应答
                    if (mMQAck.hasNext()) {
                        // A pending reply takes the whole tick: the return skips received and
                        // outbound messages until the reply queue is empty.
                        mMQAck.pull(msgAck, 1);
                        // Sent at QoS 0, not retained; toString gives the compact JSON text and
                        // getBytes uses the platform charset.
                        publish(msgAck[0].getTopic(), msgAck[0].getMessageBody().toString().getBytes(), false, 0);
                        return;
                    }

                    //处理接收消息
                    if (mMQReceived.hasNext()) {
                        mMQReceived.pull(msgRcv, 1);

                        // The suffix is the text after the last '/', e.g.
                        // "eldetix/dnest/X/client/post" gives "post". A topic with no '/' is used
                        // whole.
                        String topic_suffix = msgRcv[0].getTopic().substring(msgRcv[0].getTopic().lastIndexOf("/") + 1);
                        JSONObject json = msgRcv[0].getMessageBody();
                        // Suffixes without a case, such as login_reply or post_reply, are dropped
                        // without a callback.
                        switch (topic_suffix) {
                            case MqttManager.TOPIC_SUFFIX_LOGIN:
                                mMessageHandleCallback.onLogin(json);
                                break;
                            case MqttManager.TOPIC_SUFFIX_HEARTBEAT:
                                mMessageHandleCallback.onHeartbeat(json);
                                break;
                            case MqttManager.TOPIC_SUFFIX_POST:
                                // A post without a group ends the tick here, so the outbound queue
                                // also waits until the next tick.
                                if (json.isNull("group"))
                                    return;
                                // A group getInt cannot read as an int throws JSONException,
                                // caught below; numbers outside 0 to 5 match no case and are
                                // dropped.
                                switch (json.getInt("group")) {
                                    case 0:
                                        mMessageHandleCallback.onCanopyPost(json);
                                        break;
                                    case 1:
                                        mMessageHandleCallback.onPositionBarPost(json);
                                        break;
                                    case 2:
                                        mMessageHandleCallback.onChargePost(json);
                                        break;
                                    case 3:
                                        mMessageHandleCallback.onEdgeComputingPost(json);
                                        break;
                                    case 4:
                                        mMessageHandleCallback.onAirConditionerPost(json);
                                        break;
                                    case 5:
                                        mMessageHandleCallback.onRemoteControlPost(json);
                                        break;
                                }
                                break;
                            case MqttManager.TOPIC_SUFFIX_SERVICE_REPLY:
                                mMessageHandleCallback.onServiceReply(json);
                                break;
                            case MqttManager.TOPIC_SUFFIX_THING:
                                mMessageHandleCallback.onThing(json);
                                break;
                        }
                    }

                    //处理发送消息
                    if (mMQSend.hasNext()) {
                        // Checked even after a received message was handled, so one inbound and
                        // one outbound message can share a tick.
                        mMQSend.pull(msgSend, 1);
                        publish(msgSend[0].getTopic(), msgSend[0].getMessageBody().toString().getBytes(), false, 0);
                    }
                } catch (JSONException | RuntimeException e) {
                    // Catching RuntimeException too keeps a throwing callback from ending the
                    // Timer thread, which would stop every later tick.
                    e.printStackTrace();
                }
            }
        }, 0, 10);
    }

    /**
     * The parameters are stored immediately so reconnect can reuse them. The connection itself is
     * made later on a pool thread. An existing client is disconnected and closed first. Failures
     * are only printed, and success is signalled through connectComplete.
     */
    void connect(final String serverURL, final boolean automaticReconnect, final boolean cleanSession, final int timeout, final int keepAliveInterval) {
        // The task uses the final parameters, not the fields assigned below, so a later connect
        // call cannot change what this queued task connects with.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    try {
                        // Disconnect only a connected client, but always close it, so the old
                        // client is released before the new one replaces it.
                        if(mClient != null) {
                            if(mClient.isConnected())
                                mClient.disconnect();
                            mClient.close();
                            mClient = null;
                        }
                        // A fresh generated client id per connect means the broker never resumes
                        // an earlier session, even with cleanSession false; MemoryPersistence
                        // keeps in-flight state only in memory.
                        mClient = new MqttClient(serverURL, MqttClient.generateClientId(), new MemoryPersistence());
                        MqttConnectOptions options = new MqttConnectOptions();
                        options.setAutomaticReconnect(automaticReconnect);
                        options.setCleanSession(cleanSession);
                        options.setConnectionTimeout(timeout);
                        options.setKeepAliveInterval(keepAliveInterval);
                        // Allows up to 100 unacknowledged QoS 1 or 2 publishes; everything this
                        // class publishes uses QoS 0.
                        options.setMaxInflight(100);
                        // Set before connect so connectComplete also fires for this first
                        // connection and subscribes the device topics.
                        mClient.setCallback(new MyMqttCallback());
                        // Blocks this pool thread while holding the lock until connected or the
                        // timeout in seconds runs out; other queued tasks wait for the lock
                        // meanwhile.
                        mClient.connect(options);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }});
        // Assigned on the caller's thread right after queuing, outside the lock.
        this.serverURL = serverURL;
        // Cleared so a later reconnect takes the anonymous branch.
        this.userName = null;
        this.password = null;
        this.automaticReconnect = automaticReconnect;
        this.cleanSession = cleanSession;
        this.timeout = timeout;
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * Same as the anonymous variant, plus credentials. password must not be null. The credentials
     * are stored too, so reconnect connects with them again.
     */
    void connect(final String serverURL, final String userName, final String password, final boolean automaticReconnect, final boolean cleanSession, final int timeout, final int keepAliveInterval) {
        // Same steps as the anonymous variant, with user name and password added to the options
        // before connecting.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    try {
                        if (mClient != null) {
                            if (mClient.isConnected())
                                mClient.disconnect();
                            mClient.close();
                            mClient = null;
                        }
                        mClient = new MqttClient(serverURL, MqttClient.generateClientId(), new MemoryPersistence());
                        MqttConnectOptions options = new MqttConnectOptions();
                        options.setUserName(userName); //设置用户名
                        options.setPassword(password.toCharArray()); //设置密码
                        options.setAutomaticReconnect(automaticReconnect);
                        options.setCleanSession(cleanSession);
                        options.setConnectionTimeout(timeout);
                        options.setKeepAliveInterval(keepAliveInterval);
                        options.setMaxInflight(100);
                        mClient.setCallback(new MyMqttCallback());
                        mClient.connect(options);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.serverURL = serverURL;
        // A non-null userName here makes reconnect pick this variant again.
        this.userName = userName;
        this.password = password;
        this.automaticReconnect = automaticReconnect;
        this.cleanSession = cleanSession;
        this.timeout = timeout;
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * Without a client the request is dropped, not kept; tasks from separate calls may take the
     * lock in either order, so a subscribe issued right after connect can run before the client
     * exists.
     */
    void subscribe(final String topic, final int qos) {
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    if (mClient != null) {
                        try {
                            mClient.subscribe(topic, qos);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Also ignored when no client exists.
     */
    void unsubscribe(final String topic) {
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    try {
                        if(mClient != null)
                            mClient.unsubscribe(topic);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Called by the timer thread for every queued message; it returns at once and the payload goes
     * out later only if a client exists when the task gets the lock.
     */
    void publish(final String topic, final byte[] msg, final boolean isRetained, final int qos) {
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    try {
                        if(mClient != null) {
                            MqttMessage message = new MqttMessage();
                            message.setRetained(isRetained);
                            message.setQos(qos);
                            message.setPayload(msg);
                            // Failures are only printed; the message is not retried or requeued.
                            mClient.publish(topic, message);
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other operations, disconnect and close run on the caller's thread. This does
     * nothing when no client exists, so it cannot start a first connection.
     */
    synchronized void reconnect() {
        // connect only queues a task, so calling it while this method holds the lock does not
        // block; that task waits for the lock until this method returns and then finds mClient
        // already null.
        try {
            if(mClient != null) {
                if(mClient.isConnected())
                    mClient.disconnect();
                mClient.close();
                mClient = null;
                // userName is null after the anonymous connect and set after the credentialed one.
                if (userName != null)
                    connect(serverURL, userName, password, automaticReconnect, cleanSession, timeout, keepAliveInterval);
                else
                    connect(serverURL, automaticReconnect, cleanSession, timeout, keepAliveInterval);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Afterwards mClient is null, so publish, subscribe, unsubscribe and reconnect do nothing
     * until connect runs again.
     */
    void disconnect() {
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MqttManager.this) {
                    try {
                        if (mClient != null) {
                            // If disconnect throws, close and the reset to null are skipped and
                            // mClient stays set.
                            mClient.disconnect();
                            mClient.close();
                            mClient = null;
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }});
    }

    /**
     * Paho calls these methods on its own threads; only the SDK manager notifications are moved to
     * the main thread.
     */
    private class MyMqttCallback implements MqttCallbackExtended {
        @Override
        public void connectComplete(final boolean reconnect, final String serverURL) {
            // Posted to the main Looper since this runs on a Paho thread.
            ThreadManager.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    HSSDKManager.getInstance().sdkManagerCallback.onServerConnected(reconnect, serverURL);
                }
            });
            // Set on the callback thread, so it can already be true before the posted UI callback
            // runs.
            HSSDKManager.getInstance().isServerConnected = true;

            // Runs on the first connect and on each automatic reconnect, since a new client id or
            // a clean session starts without subscriptions; each subscribe is a separate pool
            // task, so they may complete in any order.
            subscribe("eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/client/login", 0);
            subscribe("eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/client/heartbeat", 0);
            subscribe("eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/client/post", 0);
            subscribe("eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/client/service_reply", 0);
            subscribe("eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/client/thing", 0);
        }

        @Override
        public void connectionLost(final Throwable cause) {
            ThreadManager.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    HSSDKManager.getInstance().sdkManagerCallback.onServerDisconnected(cause);
                }
            });
            // Paho calls connectionLost only for an unexpected loss, not after disconnect().
            HSSDKManager.getInstance().isServerConnected = false;

            // The queues are reset from this Paho thread while the timer thread may be pulling
            // from them.
            mMQReceived.reset();
            mMQAck.reset();
            mMQSend.reset();
        }

        @Override
        public void messageArrived(final String topic, MqttMessage message) {
            JSONObject json = null;
            try {
                // new String decodes with the platform default charset; a payload that is not a
                // JSON object throws and is dropped after printing.
                json = new JSONObject(new String(message.getPayload()));
                // Only queuing happens here, so callback work runs on the timer thread rather than
                // on Paho's thread.
                mMQReceived.push(new MQTTMessage(topic, json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Nothing to track: every publish from this class uses QoS 0.
         */
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }

    void setConnectServerCallback(ConnectServerCallback connectServerCallback) {
        mConnectServerCallback = connectServerCallback;
    }

    void sendLoginReply() {
        // With serial X the topic is eldetix/dnest/X/server/login_reply; the serial is read when
        // the reply is queued, not when it is sent.
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_LOGIN_REPLY;
        mMQAck.push(new MQTTMessage(topic, mJsonMsgLoginReply));
    }

    void sendHeartbeatReply() {
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_HEARTBEAT_REPLY;
        mMQAck.push(new MQTTMessage(topic, mJsonMsgHeartbeatReply));
    }

    void sendPostReply() {
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_POST_REPLY;
        mMQAck.push(new MQTTMessage(topic, mJsonMsgPostReply));
    }

    /**
     * Built per call because level and code are part of the body: level 2, code 5 gives
     * {"direction":"down","type":"thing","level":2,"code":5}.
     */
    void sendThingReply(int level, int code) {
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_THING_REPLY;

        JSONObject messageThingReply;
        try {
            messageThingReply = new JSONObject("{\"direction\":\"down\",\"type\":\"thing\",\"level\":" + level
                    + ",\"code\":" + code + "}");
            mMQAck.push(new MQTTMessage(topic, messageThingReply));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //控制服务Cmd，无参数
    public void sendControlService(int code, int operation) {
        // Example: code 41 (CANOPY_OPEN) with SERVICE_OP_EXECUTE gives
        // {"direction":"down","type":"service","code":41,"op":0}, which waits in the send queue
        // behind any pending replies.
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_SERVICE;

        JSONObject messageService;
        try {
            messageService = new JSONObject("{\"direction\":\"down\",\"type\":\"service\",\"code\":"
                    + code + ",\"op\":" + operation + "}");
            mMQSend.push(new MQTTMessage(topic, messageService));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //控制服务Cmd，有参数
    public void sendControlServiceWithParam(int code, int operation, JSONObject json) {
        // A null params object is reported by a printed stack trace and nothing is queued.
        if (json == null) {
            new Exception("JSONObject 'params' is null.").printStackTrace();
            return;
        }

        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_SERVICE;

        JSONObject messageService;
        try {
            // json's text is spliced in as a nested object and the whole string is parsed again,
            // e.g. params {"speed":2} gives ...,"op":0,"params":{"speed":2}}.
            messageService = new JSONObject("{\"direction\":\"down\",\"type\":\"service\",\"code\":"
                    + code + ",\"op\":" + operation + ",\"params\":" + json + "}");
            mMQSend.push(new MQTTMessage(topic, messageService));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //专用于获取飞机配置参数的命令
    public void sendConfigParamGet(int index) {
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_SERVICE;

        JSONObject messageService;
        try {
            // No op field here; index 3 gives
            // {"direction":"down","type":"service","code":161,"params":{"index":3}}.
            messageService = new JSONObject("{\"direction\":\"down\",\"type\":\"service\",\"code\":"
                    + ServiceCode.PARAMETER_GET.getValue() + ",\"params\":{\"index\":" + index + "}}");
            mMQSend.push(new MQTTMessage(topic, messageService));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //专用于设置飞机配置参数的命令
    public void sendConfigParamSet(int index, int value) {
        String topic = "eldetix/dnest/" + HSSDKManager.responseDeviceSerial + "/server/" + TOPIC_SUFFIX_SERVICE;

        JSONObject messageService;
        try {
            // Index 3 and value 10 give ...,"code":162,"params":{"index":3,"value":10}}, again
            // without an op field.
            messageService = new JSONObject("{\"direction\":\"down\",\"type\":\"service\",\"code\":"
                    + ServiceCode.PARAMETER_SET.getValue() + ",\"params\":{\"index\":" + index + ",\"value\":" + value + "}}");
            mMQSend.push(new MQTTMessage(topic, messageService));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
