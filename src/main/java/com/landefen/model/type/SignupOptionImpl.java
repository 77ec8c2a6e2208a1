/*
 * Holds a sign-up option's four strings, message, subtitle, title and url, set and read through
 * its interface with no checks, so any of them may be null. Its accept hands this object to the
 * Visitor's visit.
 */
package com.landefen.model.type;

public class SignupOptionImpl implements SignupOption
{
	private static final long serialVersionUID = 1L;

	private String msg;

	private String subtitle;

	private String title;

	private String url;

	@Override
	public void accept(Visitor v)
	{
		v.visit(this);
	}

	@Override
	public String getMsg()
	{
		return msg;
	}

	@Override
	public String getSubtitle()
	{
		return subtitle;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	@Override
	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}
}
