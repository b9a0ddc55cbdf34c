/*
 * Keeps values in memory with a lifetime in seconds for each entry, tracked in three maps keyed
 * alike: the value, the save time in milliseconds, and the lifetime. Both methods are
 * synchronized, so the three maps change together. Expired entries are dropped lazily, only when
 * get reads them.
 */
package com.cydaren.sportswhere.util;

import java.util.HashMap;

public class ExpiredMemCache<T> {
	private static final String TAG = "CYDAREN_EXPIRED_MEM";
	private HashMap<String, T> mCache = null;
	private HashMap<String, Long> mTimeSavedHolder = null;
	private HashMap<String, Integer> mTimeExpireHolder = null;
	
	public ExpiredMemCache() {
		mCache = new HashMap<String, T>();
		mTimeSavedHolder = new HashMap<String, Long>();
		mTimeExpireHolder = new HashMap<String, Integer>();
	}

	public synchronized void put(String key, T value, int expire_time)
	{
		mCache.put(key, value);
		mTimeSavedHolder.put(key, System.currentTimeMillis());
		mTimeExpireHolder.put(key, Integer.valueOf(expire_time));
	}
	
	public synchronized T get(String key)
	{	
		T ret = null;
		T refer = mCache.get(key);
		if(refer != null)
		{
			long time_saved = mTimeSavedHolder.get(key).longValue();
			long time_current = System.currentTimeMillis();
			// Used only in the log line. The expiry test below compares milliseconds.
			long time_diff = (time_current - time_saved) / 1000;
			int expire_time = mTimeExpireHolder.get(key).intValue();
			CLog.v(TAG, "diff:" + time_diff + " expire:" + expire_time);
			// The comparison is strict. An entry with expire_time 60 saved at 0 ms is still
			// returned at 60000 ms and removed at 60001 ms. The 1000L keeps the product in long.
			if(time_current - time_saved > expire_time * 1000L)
			{
				mCache.remove(key);
				mTimeSavedHolder.remove(key);
				mTimeExpireHolder.remove(key);
			}
			else
				ret = refer;
		}
		else
		{
			// A null value counts as a miss, and its timing entries are cleared as well.
			mTimeSavedHolder.remove(key);
			mTimeExpireHolder.remove(key);
		}
		
		return ret;
	}
	
}
