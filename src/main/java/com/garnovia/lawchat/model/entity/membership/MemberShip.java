/*
 * Describes one membership option: a month count, a pay amount as a double and a separate price
 * string. The class does not keep pay and price in step.
 */
package com.garnovia.lawchat.model.entity.membership;

import java.io.Serializable;

public class MemberShip implements Serializable {
    private int month;
    private double pay;
    private String price;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public double getPay() {
        return pay;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
