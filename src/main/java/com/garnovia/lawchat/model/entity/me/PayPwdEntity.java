/*
 * Result subclass whose data is a PayPwdEntityData holding an int named PayPwdEntity, a username,
 * an int paypassword and a float balance.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

public class PayPwdEntity extends Result {
    private PayPwdEntityData data;

    public PayPwdEntityData getData() {
        return data;
    }

    public void setData(PayPwdEntityData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one directly needs an existing outer instance, written
     * as outer.new PayPwdEntityData().
     */
    public class PayPwdEntityData {

        /**
         * This int field shares its name with the outer class; inside this class, a bare
         * PayPwdEntity used as an expression resolves to the field, not the type.
         */
        private int PayPwdEntity;
        private String username;
        private int paypassword;
        private float balance;

        public int getPayPwdEntity() {
            return PayPwdEntity;
        }

        public void setPayPwdEntity(int payPwdEntity) {
            PayPwdEntity = payPwdEntity;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getPaypassword() {
            return paypassword;
        }

        public void setPaypassword(int paypassword) {
            this.paypassword = paypassword;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }



    }
}
