/*
 * Bind callback that stores the bound AudioCacheService, taken from a ServiceBinder, in
 * AudioService's fields and clears them on disconnect.
 */
package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
	final AudioService service;

	CacheServiceConnection(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder iBinder)
	{
		// The cast assumes the binder is a ServiceBinder; any other binder type throws
		// ClassCastException.
		this.service.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
		this.service.cacheServiceBound = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// The bound flag is cleared before the reference is nulled.
		this.service.cacheServiceBound = false;
		this.service.cacheService = null;
	}
}
