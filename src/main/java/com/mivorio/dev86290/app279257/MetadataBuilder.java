/*
 * Collects up to six string fields through chained setters, each of which returns the builder;
 * build() passes the builder to MetadataResult's constructor, which copies the fields.
 */
package com.mivorio.dev86290.app279257;

/**
 * Builds a MetadataResult; a null value is kept as "".
 */
final class MetadataBuilder
{
	/**
	 * Each field starts as "", so a value that is never set ends up empty in the result, just like
	 * an explicit null.
	 */
	String title = "";
	String artist = "";
	String album = "";
	String year = "";
	String duration = "";
	String genre = "";

	private static String orEmpty(String value)
	{
		return value != null ? value : "";
	}

	final MetadataBuilder title(String value)
	{
		title = orEmpty(value);
		return this;
	}

	final MetadataBuilder artist(String value)
	{
		artist = orEmpty(value);
		return this;
	}

	final MetadataBuilder album(String value)
	{
		album = orEmpty(value);
		return this;
	}

	final MetadataBuilder year(String value)
	{
		year = orEmpty(value);
		return this;
	}

	final MetadataBuilder duration(String value)
	{
		duration = orEmpty(value);
		return this;
	}

	final MetadataBuilder genre(String value)
	{
		genre = orEmpty(value);
		return this;
	}

	final MetadataResult build()
	{
		return new MetadataResult(this);
	}
}
