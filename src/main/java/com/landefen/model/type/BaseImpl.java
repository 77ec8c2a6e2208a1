/*
 * Plain holder of the title, track and type strings that screen models share, with getters and
 * setters that do no checks. It is abstract, and accept is left to each subclass.
 */
package com.landefen.model.type;

/**
 * Title, track and type that every screen model carries. Subclasses add their own fields and
 * their own accept, so each visit resolves against the subclass.
 */
public abstract class BaseImpl implements Base
{
	/**
	 * Version id used when a model is serialized; it keeps saved models readable while the fields
	 * are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String title;

	private String track;

	private String type;

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getTrack()
	{
		return track;
	}

	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public void setTrack(String track)
	{
		this.track = track;
	}

	@Override
	public void setType(String type)
	{
		this.type = type;
	}
}
