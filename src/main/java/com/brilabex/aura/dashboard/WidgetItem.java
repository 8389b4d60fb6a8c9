package com.brilabex.aura.dashboard;

/**
 * A tile of the dashboard: its kind, size and, for a tile showing a memo (home, work, a favourite,
 * a contact), the memo's id (-1 when none is set) and name.
 */
public class WidgetItem {

	public enum EWidgetType {
		widgetTypeHome,
		widgetTypeWork,
		widgetTypeFavorite,
		widgetTypeContact
	}

	public enum EWidgetSize {
		widgetSizeHalfRow,
		widgetSizeFullRow
	}

	private final EWidgetType mType;
	private final EWidgetSize mSize;
	private final int mMemoId;
	private final String mName;

	public WidgetItem(EWidgetType type, EWidgetSize size) {
		this(type, size, -1, null);
	}

	public WidgetItem(EWidgetType type, EWidgetSize size, int memoId, String name) {
		mType = type;
		mSize = size;
		mMemoId = memoId;
		mName = name;
	}

	public EWidgetType getType() {
		return mType;
	}

	public EWidgetSize getSize() {
		return mSize;
	}

	public int getMemoId() {
		return mMemoId;
	}

	public String getName() {
		return mName;
	}
}
