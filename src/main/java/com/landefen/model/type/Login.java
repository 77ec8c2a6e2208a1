/*
 * Contract for the login screen model: the texts shown around signing in and out, the input
 * placeholders, and a list of signup options.
 */
package com.landefen.model.type;

import java.util.List;

public interface Login extends Model {
	public String getLoginFailMsg();
	
	public String getLoginLabel();
	
	public String getLoginOkMsg();
	
	public String getLoginTitle();
	
	public String getLogoutLabel();
	
	public String getLogoutMsg();
	
	public String getPasswordPlaceholder() ;
	
	public String getSignupMsg() ;
	
	/**
	 * Signup choices shown alongside the login form, as SignupOption models.
	 */
	public List<SignupOption> getSignupPrompts() ;
	
	public String getUsernamePlaceholder() ;

	public void setLoginFailMsg(String loginFailMsg) ;
	
	public void setLoginLabel(String loginLabel) ;
	
	public void setLoginOkMsg(String loginOkMsg) ;
	
	public void setLoginTitle(String loginTitle) ;
	
	public void setLogoutLabel(String logoutLabel) ;
	
	public void setLogoutMsg(String logoutMsg) ;
	
	public void setPasswordPlaceholder(String passwordPlaceholder) ;
	
	public void setSignupMsg(String signupMsg) ;
	
	/**
	 * Replaces the whole signup option list; an implementation may keep the given list as it is.
	 */
	public void setSignupPrompts(List<SignupOption> signupPrompts) ;
	
	public void setUsernamePlaceholder(String usernamePlaceholder) ;
}
