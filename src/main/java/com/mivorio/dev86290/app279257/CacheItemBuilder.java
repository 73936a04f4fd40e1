package com.mivorio.dev86290.app279257;

/**
 * Builder for CacheItem instances.
 */
public final class CacheItemBuilder
{
	int size;
	CacheStatus pages;
	boolean cached;
	String url;

	/**
	 * url starts empty, never null.
	 */
	public CacheItemBuilder()
	{
		url = "";
	}

	/**
	 * Copies every field so toCacheItem reproduces the item. A null item throws a
	 * NullPointerException.
	 */
	public CacheItemBuilder(CacheItem item)
	{
		this.size = item.size;
		this.pages = item.pages;
		this.cached = item.cached;
		this.url = item.url;
	}

	public final CacheItem toCacheItem()
	{
		return new CacheItem(this);
	}
}
