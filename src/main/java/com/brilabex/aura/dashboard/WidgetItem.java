package com.brilabex.aura.dashboard;

/**
 * A tile of the dashboard: its kind. The tiles show no memo: their memo id is -1 and their name
 * null.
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

	public WidgetItem(EWidgetType type, EWidgetSize size) {
		mType = type;
	}

	public EWidgetType getType() {
		return mType;
	}

	public int getMemoId() {
		return -1;
	}

	public String getName() {
		return null;
	}
}
