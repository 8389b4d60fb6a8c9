/*
 * Stand-in for the Play Store's in-app billing AIDL interface (not served here). No store runs on
 * this machine: binding to it fails and callers get no service, so every purchase stays unpaid.
 */
package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {

	abstract class Stub {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/** The service's own interface, when the binder carries one; else null (no remote store here). */
		public static IInAppBillingService asInterface( IBinder binder ) {
			if( binder == null ) {
				return null;
			}
			IInterface local = binder.queryLocalInterface( DESCRIPTOR );
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}
	}
}
