package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public abstract class FuelTypeInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("fuel type", getFuelName());
	}

	protected abstract String getFuelName();

	/**
	 * Maps codes 0 to 3 to log names. Any other code returns null rather than throwing.
	 */
	protected final String convertFuelType(int fuelType) {
		String fuelTypeLogName = null;
		switch (fuelType) {
			case 0:
				fuelTypeLogName = "petrol";
				break;
			case 1:
				fuelTypeLogName = "diesel";
				break;
			case 2:
				fuelTypeLogName = "lpg";
				break;
			case 3:
				fuelTypeLogName = "cng";
				break;
		}

		return fuelTypeLogName;
	}
}
