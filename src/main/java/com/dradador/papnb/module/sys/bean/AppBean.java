/*
 * Plain holder for one app entry: a name, an icon as an int, score and size text, a description
 * and an int type, each with a getter and setter.
 */
package com.dradador.papnb.module.sys.bean;

public class AppBean
{
	private String name;
	private int icon;
	private String scores;
	private String sizes;
	private String info;
	private int type;

	/**
	 * Takes type first, ahead of the other values in field order; the empty constructor leaves the
	 * strings null and the ints zero.
	 */
	public AppBean(int type, String name, int icon, String scores, String sizes, String info)
	{
		this.name = name;
		this.icon = icon;
		this.scores = scores;
		this.sizes = sizes;
		this.info = info;
		this.type = type;
	}

	public AppBean()
	{
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getIcon()
	{
		return icon;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public String getScores()
	{
		return scores;
	}

	public void setScores(String scores)
	{
		this.scores = scores;
	}

	public String getSizes()
	{
		return sizes;
	}

	public void setSizes(String sizes)
	{
		this.sizes = sizes;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
}
