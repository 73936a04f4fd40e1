package com.mivorio.dev86290.app279257;

/**
 * A track's metadata, built by MetadataBuilder. Missing values are "".
 */
final class MetadataResult
{
	/**
	 * A result read with every field empty is still a different object from this one.
	 */
	private static final MetadataResult EMPTY = new MetadataBuilder().build();

	final String title;
	final String artist;
	final String album;
	final String year;
	final String duration;
	final String genre;

	MetadataResult(MetadataBuilder builder)
	{
		title = builder.title;
		artist = builder.artist;
		album = builder.album;
		year = builder.year;
		duration = builder.duration;
		genre = builder.genre;
	}

	/**
	 * The one result with nothing found; compared by identity.
	 */
	static MetadataResult empty()
	{
		return EMPTY;
	}

	final String getTitle()
	{
		return title;
	}

	final String getArtist()
	{
		return artist;
	}

	final String getAlbum()
	{
		return album;
	}

	final String getYear()
	{
		return year;
	}
}
