/*
 * Mutable holder for CacheItem fields. The copy constructor lets one field change on an existing
 * item, and toCacheItem hands the builder to CacheItem's constructor.
 */
package com.mivorio.dev86290.app279257;

/**
 * Builder for CacheItem instances.
 */
public final class CacheItemBuilder
{
	int position;
	CacheStatus status;
	boolean cached;
	String filePath;

	/**
	 * filePath starts empty, never null.
	 */
	public CacheItemBuilder()
	{
		filePath = "";
	}

	/**
	 * A null item throws NullPointerException on the first field read.
	 */
	public CacheItemBuilder(CacheItem item)
	{
		this.position = item.position;
		this.status = item.status;
		this.cached = item.cached;
		this.filePath = item.filePath;
	}

	public final CacheItem toCacheItem()
	{
		return new CacheItem(this);
	}
}
