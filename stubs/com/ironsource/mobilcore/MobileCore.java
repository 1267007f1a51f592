/*
 * Stand-in for the MobileCore ad SDK, which no registry serves: it shows no ad. The ad units given
 * to init report ready at once to the listener, and an interstitial confirms at once.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MobileCore {
	public enum AD_UNITS {
		INTERSTITIAL, STICKEEZ
	}

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum EStickeezPosition {
		TOP_LEFT
	}

	private static final Set<AD_UNITS> units = EnumSet.noneOf(AD_UNITS.class);
	private static boolean stickeeShowing;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		units.clear();
		units.addAll(Arrays.asList(adUnits));
		stickeeShowing = false;
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
		for (AD_UNITS unit : units) {
			listener.onAdUnitEvent(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
		}
	}

	public static boolean isStickeeReady() {
		return units.contains(AD_UNITS.STICKEEZ);
	}

	public static boolean isInterstitialReady() {
		return units.contains(AD_UNITS.INTERSTITIAL);
	}

	public static void showStickee(Activity activity) {
		stickeeShowing = true;
	}

	public static boolean isStickeeShowing() {
		return stickeeShowing;
	}

	public static boolean isStickeeShowingOffers() {
		return false;
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		if (callback != null) {
			callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
		}
	}

	public static void refreshOffers() {
	}

	public static void setStickeezPosition(EStickeezPosition position) {
	}
}
