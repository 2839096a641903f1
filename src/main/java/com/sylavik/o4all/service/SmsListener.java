package com.sylavik.o4all.service;

/**
 * Receives the verification code found in an SMS caught by MySMSBroadcastReceiverNew.
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
