/*
 * Holds one offline map's ISO code, name, size, optional id, icon URL and index, plus mutable
 * progress and modification flags, and supplies a case-insensitive name comparator for sorting
 * entries. Only the id, progress and flags change after construction.
 */
package com.brilabex.aura.store.data;

import java.util.Comparator;

public class OfflineMapEntry
{
	public static Comparator<OfflineMapEntry> OfflineMapEntryNameComparator = new Comparator<OfflineMapEntry>()
	{
		public int compare(OfflineMapEntry item1, OfflineMapEntry item2)
		{
			// Names are upper-cased first, so "berlin" and "Berlin" compare equal; a null name
			// throws.
			String map1 = item1.getName().toUpperCase();
			String map2 = item2.getName().toUpperCase();

			//ascending order
			return map1.compareTo(map2);
		}
	};
	private String mIso;
	private String mName;
	private long mSize;
	private boolean mIsBeingModified = false;
	private boolean mIsBeingUpdated = false;
	private boolean mIsOnlineComponent = false;
	private String mId;
	private String mIconUrl;
	private int mIndex;
	/**
	 * Boxed value starting at 0; setProgress can store null, which getProgress then returns.
	 */
	private Short mProgress = 0;
	
	/**
	 * Leaves id and icon URL null, index 0 and the online-component flag false.
	 */
	public OfflineMapEntry(String iso, String name, long size)
	{
		mIso = iso;
		mName = name;
		mSize = size;
	}
	
	public OfflineMapEntry(String iso, String name, long size, boolean isOnlineComponent, String iconUrl, String id, int index)
	{
		mIsOnlineComponent = isOnlineComponent;
		mIso = iso;
		mName = name;
		mSize = size;
		mIconUrl = iconUrl;
		mId = id;
		mIndex = index;
	}
	
	public void setId(String id)
	{
		mId = id;
	}
	
	public String getIso()
	{
		return mIso;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public long getSize()
	{
		return mSize;
	}
	
	public boolean isBeingModified()
	{
		return mIsBeingModified;
	}
	
	public void setBeingModified(boolean isBeingModified)
	{
		mIsBeingModified = isBeingModified;
	}
	
	/**
	 * Starting an update also marks the entry as modified.
	 */
	public void setBeingUpdated()
	{
		mIsBeingModified = true;
		mIsBeingUpdated = true;
	}
	
	/**
	 * Clears only the update flag; the modified flag stays set until setBeingModified(false).
	 */
	public void resetBeingUpdated()
	{
		mIsBeingUpdated = false;
	}
	
	public boolean isBeingUpdated()
	{
		return mIsBeingUpdated;
	}
	
	public boolean isOnlineComponent()
	{
		return mIsOnlineComponent;
	}
	
	public String getIconUrl()
	{
		return mIconUrl;
	}
	
	public String getId()
	{
		return mId;
	}
	
	public int getIndex()
	{
		return mIndex;
	}
	
	public Short getProgress()
	{
		return mProgress;
	}

	public void setProgress(Short progress)
	{
		mProgress = progress;
	}
}
