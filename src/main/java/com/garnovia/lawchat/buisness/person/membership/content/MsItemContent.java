/*
 * Plain data holder for one membership package option: a month label kept as text, a whole-number
 * payment amount, a description of the offer, and a flag marking whether the option is a
 * membership package.
 */
package com.garnovia.lawchat.buisness.person.membership.content;

public class MsItemContent {

    private String strMounth;// 几个月
    private int pay;// 那个月付费
    private String strContent; // 优惠内容
    private boolean isMemberShip; // 是否是会员套餐

    public String getStrMounth() {
        return strMounth;
    }

    public void setStrMounth(String strMounth) {
        this.strMounth = strMounth;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public boolean isMemberShip() {
        return isMemberShip;
    }

    /**
     * Named without the "is" prefix so that it pairs with isMemberShip() as a JavaBean boolean
     * getter and setter.
     */
    public void setMemberShip(boolean isMemberShip) {
        this.isMemberShip = isMemberShip;
    }

}
