/*
 * Holds one MQTT message as a topic string plus a JSON body; both are stored as given and can be
 * replaced through the setters, with no null checks.
 */
package com.eldetix.eldetix_sdk.Manager.MQTTMessage;

import org.json.JSONObject;

public class MQTTMessage {

    private String mTopic;
    private JSONObject mMessageBody;

    public MQTTMessage(String topic, JSONObject messageBody) {
        mTopic = topic;
        mMessageBody = messageBody;
    }

    public String getTopic() {
        return mTopic;
    }

    public void setTopic(String topic) {
        mTopic = topic;
    }

    public JSONObject getMessageBody() {
        return mMessageBody;
    }

    public void setMessageBody(JSONObject messageBody) {
        mMessageBody = messageBody;
    }
}
