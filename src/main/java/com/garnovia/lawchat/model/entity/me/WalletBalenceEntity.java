/*
 * Describes one wallet as a Result subtype: a flat set of id, owner, balance and payment-account
 * fields with plain getters and setters and no logic.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

/**
 * Implements Serializable directly, without a serialVersionUID.
 */
public class WalletBalenceEntity extends Result implements Serializable{
	
	private int user_wallet_id;
	private String username;
	/**
	 * paypassword and pwd are separate fields; no setter copies one into the other.
	 */
	private String paypassword;
	/**
	 * A double, so amounts are binary floating point and decimal values such as 0.1 are not held
	 * exactly.
	 */
	private double balance;
	private String pay_user_id;
	/**
	 * isSetPwd and isBindAlipay are int flags with no value rules here.
	 */
	private int isSetPwd;
	private String pwd;
	private int isBindAlipay;
	private String payNickname;
	
	/**
	 * The accessor names keep the underscores of pay_user_id and user_wallet_id, so bean-based
	 * mapping sees the same names as the fields.
	 */
	public String getPay_user_id() {
		return pay_user_id;
	}
	
	public void setPay_user_id(String pay_user_id) {
		this.pay_user_id = pay_user_id;
	}
	
	public int getIsSetPwd() {
		return isSetPwd;
	}
	
	public void setIsSetPwd(int isSetPwd) {
		this.isSetPwd = isSetPwd;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public int getIsBindAlipay() {
		return isBindAlipay;
	}
	
	public void setIsBindAlipay(int isBindAlipay) {
		this.isBindAlipay = isBindAlipay;
	}

	public int getUser_wallet_id() {
		return user_wallet_id;
	}
	public void setUser_wallet_id(int user_wallet_id) {
		this.user_wallet_id = user_wallet_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPaypassword() {
		return paypassword;
	}
	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public String getPayNickname() {
		return payNickname;
	}
	public void setPayNickname(String payNickname) {
		this.payNickname = payNickname;
	}
}
