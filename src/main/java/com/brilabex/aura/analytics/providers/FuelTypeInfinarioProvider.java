/*
 * Base for events that report a fuel type: subclasses give the name through getFuelName, which may
 * use convertFuelType to turn a FuelEntry code into a name. fillAttributes logs that name under
 * "fuel type".
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.settings.data.FuelEntry;

import java.util.Map;

public abstract class FuelTypeInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		attrs.put("fuel type", getFuelName());
	}

	protected abstract String getFuelName();

	/**
	 * Maps the four FuelEntry codes to lowercase names; any other value returns null, which is
	 * then logged as the fuel type.
	 */
	protected final String convertFuelType(int fuelType) {
		String fuelTypeLogName = null;
		switch (fuelType) {
			case FuelEntry.FUEL_PETROL:
				fuelTypeLogName = "petrol";
				break;
			case FuelEntry.FUEL_DIESEL:
				fuelTypeLogName = "diesel";
				break;
			case FuelEntry.FUEL_LPG:
				fuelTypeLogName = "lpg";
				break;
			case FuelEntry.FUEL_CNG:
				fuelTypeLogName = "cng";
				break;
		}

		return fuelTypeLogName;
	}
}
