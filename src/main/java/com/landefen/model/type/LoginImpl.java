/*
 * Plain holder for the login screen texts and signup options behind the Login contract. Every
 * field starts null, including the signup option list, until a setter fills it, and nothing is
 * validated or derived. Visitors reach it through accept, which passes the object to the visitor
 * so it can read these fields.
 */
package com.landefen.model.type;

import java.util.List;

public class LoginImpl implements Login {

	private static final long serialVersionUID = -4027234373197960791L;
	private String loginFailMsg;
	private String loginLabel;
	private String loginOkMsg;
	private String loginTitle;
	private String logoutLabel;
	private String logoutMsg;
	private String passwordPlaceholder;
	private String signupMsg;
	/**
	 * Not initialized, so getSignupPrompts returns null until setSignupPrompts is called; code
	 * that iterates it needs a null check.
	 */
	private List<SignupOption> signupPrompts;
	private String usernamePlaceholder;
	
	/* 
	 * visit
	 */
	@Override
	public void accept(Visitor v) {
		// Calls back the visitor with this object so the visitor can read or fill the login texts.
		v.visit(this);
	}
	public String getLoginFailMsg() {
		return loginFailMsg;
	}
	public String getLoginLabel() {
		return loginLabel;
	}
	public String getLoginOkMsg() {
		return loginOkMsg;
	}
	public String getLoginTitle() {
		return loginTitle;
	}
	public String getLogoutLabel() {
		return logoutLabel;
	}
	public String getLogoutMsg() {
		return logoutMsg;
	}
	public String getPasswordPlaceholder() {
		return passwordPlaceholder;
	}
	public String getSignupMsg() {
		return signupMsg;
	}
	public List<SignupOption> getSignupPrompts() {
		return signupPrompts;
	}
	public String getUsernamePlaceholder() {
		return usernamePlaceholder;
	}
	public void setLoginFailMsg(String loginFailMsg) {
		this.loginFailMsg = loginFailMsg;
	}
	public void setLoginLabel(String loginLabel) {
		this.loginLabel = loginLabel;
	}
	public void setLoginOkMsg(String loginOkMsg) {
		this.loginOkMsg = loginOkMsg;
	}
	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}
	public void setLogoutLabel(String logoutLabel) {
		this.logoutLabel = logoutLabel;
	}
	public void setLogoutMsg(String logoutMsg) {
		this.logoutMsg = logoutMsg;
	}
	public void setPasswordPlaceholder(String passwordPlaceholder) {
		this.passwordPlaceholder = passwordPlaceholder;
	}
	public void setSignupMsg(String signupMsg) {
		this.signupMsg = signupMsg;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getSignupPrompts.
	 */
	public void setSignupPrompts(List<SignupOption> signupPrompts) {
		this.signupPrompts = signupPrompts;
	}
	public void setUsernamePlaceholder(String usernamePlaceholder) {
		this.usernamePlaceholder = usernamePlaceholder;
	}
	
}
