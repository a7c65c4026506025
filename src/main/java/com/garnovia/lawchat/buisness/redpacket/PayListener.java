/*
 * Callback that receives an entered password to begin a payment.
 */
package com.garnovia.lawchat.buisness.redpacket;

public interface PayListener {
    public void startPay(String paw);
}
