/*
 * Mutable serializable holder for one order: a string order number, a double amount, a payment URL
 * string and an int status, each read and written through its own getter and setter with no
 * checks.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String orderNum;
    /**
     * A double, so amounts are subject to binary rounding when summed or compared.
     */
    private double payMoney;
    private String payUrl;
    private int payStatus;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
