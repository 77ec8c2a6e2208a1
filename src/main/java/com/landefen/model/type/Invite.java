/*
 * Contract for an invite screen that carries an asset reference, a URL, a param, an options
 * string, and every label and message the form shows. Base already supplies title, track and type.
 * Base also defines keys with matching names, such as ASSET_NAME, CANCEL_LABEL and SEND_LABEL.
 */
package com.landefen.model.type;

public interface Invite extends Base
{
	public String getAssetName();

	public String getAssetType();

	public String getAssetUrl();

	public String getCancelLabel();

	public String getFailMsg();

	public String getFriendEmailLabel();

	public String getFriendNameLabel();

	public String getMsg();

	/**
	 * Options is a single String, not a list; any structure inside it is left to whoever reads it.
	 */
	public String getOptions();

	public String getParam();

	public String getSendLabel();

	public String getSuccessMsg();

	public String getUrl();

	public String getYourEmailLabel();

	public String getYourNameLabel();

	public void setAssetName(String assetName);

	public void setAssetType(String assetType);

	public void setAssetUrl(String assetUrl);

	public void setCancelLabel(String cancelLabel);

	public void setFailMsg(String failMsg);

	public void setFriendEmailLabel(String friendEmailLabel);

	public void setFriendNameLabel(String friendNameLabel);

	public void setMsg(String msg);

	public void setOptions(String options);

	public void setParam(String param);

	public void setSendLabel(String sendLabel);

	public void setSuccessMsg(String successMsg);

	public void setUrl(String url);

	public void setYourEmailLabel(String yourEmailLabel);

	public void setYourNameLabel(String yourNameLabel);
}
