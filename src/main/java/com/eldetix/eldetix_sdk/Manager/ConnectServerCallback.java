package com.eldetix.eldetix_sdk.Manager;

/**
 * MQTT server connection callback, kept by MqttManager; server events reach the app through
 * SDKManagerCallback.
 */
public interface ConnectServerCallback {
}
