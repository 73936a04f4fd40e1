/*
 * Keeps a process-wide set of network objects and a shared fallback index, forwards activity
 * lifecycle events to whichever networks exist, and on each fallback request moves the index on
 * and scans the remaining positions for a network to attach to a view. Every field is static, so
 * all instances of the manager read and move the same index and share the same networks.
 * resetFallbackIndex and nextFallbackNetwork are the instance entry points from the fallback
 * callback interface, while the static notify methods are called for each activity lifecycle step.
 */
package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager implements FallbackCallback {
    /**
     * Compile-time constants; DEBUG_ENABLED feeds both the upper bound below and the selection
     * test inside nextFallbackNetwork.
     */
    private static final boolean DEBUG_ENABLED = false;
    private static final boolean TEST_MODE_ENABLED = false;

    /**
     * Last position consumed by nextFallbackNetwork; shared by all instances and set back to 0 by
     * resetFallbackIndex.
     */
    private static int currentFallbackIndex = 0;
    /**
     * Highest position the scan reaches: with DEBUG_ENABLED false this is Math.max(0, 9) = 9, and
     * with it true Math.max(1, 9) is still 9.
     */
    private static final int maxFallbackIndex = Math.max(DEBUG_ENABLED ? 1 : 0, 9);

    /**
     * The network fields stay null until something assigns them; every method here checks each one
     * for null before use, and fallbackNetworkK is the only one this class creates, on demand.
     */
    private static InterstitialNetwork fallbackNetworkG;
    private static VideoNetwork fallbackNetworkJ;
    private static LeadBoltNetwork fallbackNetworkK;
    private static ActivityLifecycleHandler fallbackNetworkF;
    private static BannerNetwork fallbackNetworkH;
    private static NativeNetwork fallbackNetworkI;

    private static AppWallNetwork fallbackNetworkL;
    private static OfferWallNetwork fallbackNetworkM;
    private static RewardNetwork fallbackNetworkN;
    private static NoOpFallbackNetwork fallbackNetworkO;
    private static PopupNetwork fallbackNetworkP;
    private static SplashNetwork fallbackNetworkQ;

    private static NotificationNetwork fallbackNetworkR;
    private static ExitNetwork fallbackNetworkS;

    private static int slotC = -1;
    private static int slotD = -1;
    private static int slotE = -1;
    private static int slotF = -1;
    private static int slotG = -1;
    private static int slotH = 0;
    private static int slotI = -1;
    private static int slotJ = -1;
    private static int slotK = -1;
    private static int slotL = -1;
    private static int slotM = -1;
    private static int slotN = -1;
    private static int slotO = -1;
    private static int slotP = -1;
    private static int slotQ = -1;
    private static int slotR = -1;
    private static int slotS = -1;
    private static int slotT = -1;
    private static int slotU = -1;
    private static int slotV = -1;
    private static int slotW = -1;
    private static int slotX = -1;
    private static int slotY = -1;
    private static int slotZ = -1;

    private static int slotUpperA = -1;
    private static int slotUpperB = -1;
    private static int slotUpperC = -1;
    private static int slotUpperD = -1;

    private static boolean slotEnabled = false;

    static void verifyNetworks() {
        if (fallbackNetworkF != null) {
            ActivityLifecycleHandler activityLifecycleHandler = fallbackNetworkF;
        }
        if (fallbackNetworkG != null) {
            InterstitialNetwork interstitialNetwork = fallbackNetworkG;
        }
        if (fallbackNetworkH != null) {
            BannerNetwork bannerNetwork = fallbackNetworkH;
        }
        if (fallbackNetworkI != null) {
            NativeNetwork nativeNetwork = fallbackNetworkI;
        }
        if (fallbackNetworkJ != null) {
            VideoNetwork videoNetwork = fallbackNetworkJ;
        }
        if (fallbackNetworkK != null) {
            LeadBoltNetwork leadBoltNetwork = fallbackNetworkK;
        }
        if (fallbackNetworkL != null) {
            AppWallNetwork appWallNetwork = fallbackNetworkL;
        }
        if (fallbackNetworkM != null) {
            OfferWallNetwork offerWallNetwork = fallbackNetworkM;
        }
        if (fallbackNetworkN != null) {
            RewardNetwork rewardNetwork = fallbackNetworkN;
        }
        if (fallbackNetworkO != null) {
            NoOpFallbackNetwork noOpFallbackNetwork = fallbackNetworkO;
        }
        if (fallbackNetworkP != null) {
            PopupNetwork popupNetwork = fallbackNetworkP;
        }
        if (fallbackNetworkQ != null) {
            SplashNetwork splashNetwork = fallbackNetworkQ;
        }
        if (fallbackNetworkR != null) {
            NotificationNetwork notificationNetwork = fallbackNetworkR;
        }
        if (fallbackNetworkS != null) {
            ExitNetwork exitNetwork = fallbackNetworkS;
        }
    }

    static void verifyNetworksAgain() {
        if (fallbackNetworkF != null) {
            ActivityLifecycleHandler activityLifecycleHandler = fallbackNetworkF;
        }
        if (fallbackNetworkG != null) {
            InterstitialNetwork interstitialNetwork = fallbackNetworkG;
        }
        if (fallbackNetworkH != null) {
            BannerNetwork bannerNetwork = fallbackNetworkH;
        }
        if (fallbackNetworkI != null) {
            NativeNetwork nativeNetwork = fallbackNetworkI;
        }
        if (fallbackNetworkJ != null) {
            VideoNetwork videoNetwork = fallbackNetworkJ;
        }
        if (fallbackNetworkK != null) {
            LeadBoltNetwork leadBoltNetwork = fallbackNetworkK;
        }
        if (fallbackNetworkL != null) {
            AppWallNetwork appWallNetwork = fallbackNetworkL;
        }
        if (fallbackNetworkM != null) {
            OfferWallNetwork offerWallNetwork = fallbackNetworkM;
        }
        if (fallbackNetworkN != null) {
            RewardNetwork rewardNetwork = fallbackNetworkN;
        }
        if (fallbackNetworkO != null) {
            NoOpFallbackNetwork noOpFallbackNetwork = fallbackNetworkO;
        }
        if (fallbackNetworkP != null) {
            PopupNetwork popupNetwork = fallbackNetworkP;
        }
        if (fallbackNetworkQ != null) {
            SplashNetwork splashNetwork = fallbackNetworkQ;
        }
        if (fallbackNetworkR != null) {
            NotificationNetwork notificationNetwork = fallbackNetworkR;
        }
        if (fallbackNetworkS != null) {
            ExitNetwork exitNetwork = fallbackNetworkS;
        }
    }

    /**
     * Passes the created event to each of the fourteen network fields in the fixed order F through
     * S, skipping any that are still null; a network assigned later does not get events that
     * happened before it existed.
     */
    static void notifyActivityCreated(Activity activity) {
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityCreated(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityCreated(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityCreated(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityCreated(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityCreated(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityCreated(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityCreated(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityCreated(activity);
        if (fallbackNetworkN != null) fallbackNetworkN.onActivityCreated(activity);
        if (fallbackNetworkO != null) fallbackNetworkO.onActivityCreated(activity);
        if (fallbackNetworkP != null) fallbackNetworkP.onActivityCreated(activity);
        if (fallbackNetworkQ != null) fallbackNetworkQ.onActivityCreated(activity);
        if (fallbackNetworkR != null) fallbackNetworkR.onActivityCreated(activity);
        if (fallbackNetworkS != null) fallbackNetworkS.onActivityCreated(activity);
    }

    /**
     * Same order and null skipping as notifyActivityCreated, for the started step.
     */
    static void notifyActivityStarted(Activity activity) {
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityStarted(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityStarted(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityStarted(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityStarted(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityStarted(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityStarted(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityStarted(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityStarted(activity);
        if (fallbackNetworkN != null) fallbackNetworkN.onActivityStarted(activity);
        if (fallbackNetworkO != null) fallbackNetworkO.onActivityStarted(activity);
        if (fallbackNetworkP != null) fallbackNetworkP.onActivityStarted(activity);
        if (fallbackNetworkQ != null) fallbackNetworkQ.onActivityStarted(activity);
        if (fallbackNetworkR != null) fallbackNetworkR.onActivityStarted(activity);
        if (fallbackNetworkS != null) fallbackNetworkS.onActivityStarted(activity);
    }

    /**
     * Same order and null skipping as notifyActivityCreated, for the resumed step.
     */
    static void notifyActivityResumed(Activity activity) {
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityResumed(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityResumed(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityResumed(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityResumed(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityResumed(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityResumed(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityResumed(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityResumed(activity);
        if (fallbackNetworkN != null) fallbackNetworkN.onActivityResumed(activity);
        if (fallbackNetworkO != null) fallbackNetworkO.onActivityResumed(activity);
        if (fallbackNetworkP != null) fallbackNetworkP.onActivityResumed(activity);
        if (fallbackNetworkQ != null) fallbackNetworkQ.onActivityResumed(activity);
        if (fallbackNetworkR != null) fallbackNetworkR.onActivityResumed(activity);
        if (fallbackNetworkS != null) fallbackNetworkS.onActivityResumed(activity);
    }

    static void releaseNetworks() {
    }

    @Override
    public final void resetFallbackIndex() {
        String message = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
        currentFallbackIndex = 0;
    }

    @Override
    public final void nextFallbackNetwork(Activity activity, View baseView) {
        // A null view returns before the index moves, so such a call consumes no position.
        if (baseView == null) return;
        String indexMessage = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;
        String startMessage = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);
        int startIndex = currentFallbackIndex + 1;
        // Stored at once, so the consumed position persists even when no network is chosen.
        currentFallbackIndex = startIndex;
        // Stays null unless the scan picks a network; the two blocks below act only on a chosen
        // one.
        BannerView chosenNetwork = null;
        // Only LeadBolt can be chosen as a fallback, and only when enabled.
        for (int i = startIndex; i <= maxFallbackIndex; i++) {
            // The candidate is created on first selection and kept in the static field, so later
            // selections reuse the same object.
            if (DEBUG_ENABLED && i == -1) {
                if (fallbackNetworkK == null) {
                    fallbackNetworkK = new LeadBoltNetwork();
                }
                chosenNetwork = fallbackNetworkK;
                String choiceMessage = "chose LeadBolt, index: " + i;
                break;
            }
        }
        if (chosenNetwork != null) {
            // The back link and the visible flag are set before the view is looked up, so the
            // network already has both when onViewInflated runs.
            chosenNetwork.holder = this;
            chosenNetwork.visible = true;
        }
        if (chosenNetwork != null) {
            // ViewFinder.findView gets baseView and the network's layout id; a null result skips
            // onViewInflated and leaves holder and visible as already set.
            View inflated = ViewFinder.findView(baseView, chosenNetwork.getLayoutResId());
            if (inflated != null) {
                chosenNetwork.onViewInflated(activity, inflated);
            }
        }
    }
}
