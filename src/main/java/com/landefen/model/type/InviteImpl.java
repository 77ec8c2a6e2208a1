/*
 * Invite screen model built on BaseImpl, which supplies title, track and type. All fifteen fields
 * here are plain Strings that start null and are returned exactly as set. Nothing is validated,
 * trimmed or defaulted, so an empty label is stored as empty and a missing one reads back as null.
 * accept hands the object to the visitor's InviteImpl overload.
 */
package com.landefen.model.type;

public class InviteImpl extends BaseImpl implements Invite
{
	private static final long serialVersionUID = 3779216263702885033L;

	/**
	 * The three asset fields are independent. Setting assetUrl does not fill assetName or
	 * assetType, so code reading them must handle each being null on its own.
	 */
	private String assetName;

	private String assetType;

	private String assetUrl;

	private String cancelLabel;

	/**
	 * failMsg and successMsg are two separate strings held side by side, with no flag here saying
	 * which one applies; the msg field below is a third, unrelated string.
	 */
	private String failMsg;

	/**
	 * The four form labels (friend and your, name and email) are independent fields; leaving any
	 * one null does not affect the others.
	 */
	private String friendEmailLabel;

	private String friendNameLabel;

	private String msg;

	private String options;

	/**
	 * Stored exactly as given, with no parsing or encoding. url and param are separate fields and
	 * are not joined here.
	 */
	private String param;

	private String sendLabel;

	private String successMsg;

	private String url;

	private String yourEmailLabel;

	private String yourNameLabel;

	/**
	 * Calls visit with this, so overload resolution selects the InviteImpl version whatever the
	 * static type of the reference the caller held.
	 */
	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getAssetName()
	{
		return assetName;
	}

	@Override
	public String getAssetType()
	{

		return assetType;
	}

	@Override
	public String getAssetUrl()
	{
		return assetUrl;
	}

	@Override
	public String getCancelLabel()
	{
		return cancelLabel;
	}

	@Override
	public String getFailMsg()
	{
		return failMsg;
	}

	@Override
	public String getFriendEmailLabel()
	{
		return friendEmailLabel;
	}

	@Override
	public String getFriendNameLabel()
	{
		return friendNameLabel;
	}

	@Override
	public String getMsg()
	{
		return msg;
	}

	@Override
	public String getOptions()
	{
		return options;
	}

	@Override
	public String getParam()
	{
		return param;
	}

	@Override
	public String getSendLabel()
	{
		return sendLabel;
	}

	@Override
	public String getSuccessMsg()
	{
		return successMsg;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public String getYourEmailLabel()
	{
		return yourEmailLabel;
	}

	@Override
	public String getYourNameLabel()
	{
		return yourNameLabel;
	}

	@Override
	public void setAssetName(String assetName)
	{
		this.assetName = assetName;
	}

	@Override
	public void setAssetType(String assetType)
	{
		this.assetType = assetType;
	}

	@Override
	public void setAssetUrl(String assetUrl)
	{
		this.assetUrl = assetUrl;
	}

	@Override
	public void setCancelLabel(String cancelLabel)
	{
		this.cancelLabel = cancelLabel;
	}

	@Override
	public void setFailMsg(String failMsg)
	{
		this.failMsg = failMsg;
	}

	@Override
	public void setFriendEmailLabel(String friendEmailLabel)
	{
		this.friendEmailLabel = friendEmailLabel;
	}

	@Override
	public void setFriendNameLabel(String friendNameLabel)
	{
		this.friendNameLabel = friendNameLabel;
	}

	@Override
	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	@Override
	public void setOptions(String options)
	{
		this.options = options;
	}

	@Override
	public void setParam(String param)
	{
		this.param = param;
	}

	@Override
	public void setSendLabel(String sendLabel)
	{
		this.sendLabel = sendLabel;
	}

	@Override
	public void setSuccessMsg(String successMsg)
	{
		this.successMsg = successMsg;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public void setYourEmailLabel(String yourEmailLabel)
	{
		this.yourEmailLabel = yourEmailLabel;
	}

	@Override
	public void setYourNameLabel(String yourNameLabel)
	{
		this.yourNameLabel = yourNameLabel;
	}
}
