/*
 * Exercises AdDispatcher and the platform managers on a live Robolectric activity whose content is
 * a single FrameLayout root. Each test saves position "pos" with the given platforms, builds real
 * rations from it, calls a show method and drains the main looper. It then checks the order of
 * listener events, recorded as strings in events, or what the root or the latest dialog holds. A
 * placed ad is found through its first Button: the Button's parent is clicked as the ad, and the
 * Button itself closes it. Later tests cover empty and zero-weight rations, empty posids, one
 * manager with several ads, and release when the activity is destroyed.
 */
package com.jallazo.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jallazo.sdk.SdkTestCase;
import com.jallazo.sdk.config.AdConfigStore;
import com.jallazo.sdk.entity.AdConfigPlatformBean;
import com.jallazo.sdk.entity.AdConfigPosBean;
import com.jallazo.sdk.entity.Ration;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdDispatcherTest extends SdkTestCase {
    /**
     * These are the platform ids the events report, as in "clicked 0" or "shown 1".
     */
    private static final int TT = 0;
    private static final int GDT = 1;

    /**
     * Each test instance gets a new activity, already created, started and resumed by setup().
     */
    private final ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
    private final Activity activity = controller.get();
    private final FrameLayout root = new FrameLayout(activity);
    private final List<String> events = new ArrayList<>();

    {
        // Runs after the field initializers, so activity already exists and root is its content
        // before any test places ads.
        activity.setContentView(root);
    }

    private static AdConfigPlatformBean platform(int platformId, String posid, int weight) {
        AdConfigPlatformBean platform = new AdConfigPlatformBean();
        platform.platformId = platformId;
        platform.appid = "app" + platformId;
        platform.posid = posid;
        platform.weight = weight;
        return platform;
    }

    /** Rations as the library makes them from a saved config. */
    private List<Ration> rations(AdConfigPlatformBean... platforms) {
        AdConfigPosBean pos = new AdConfigPosBean();
        pos.markId = "pos";
        pos.config = Arrays.asList(platforms);
        // Rations come through the store and RationConfigLoader, as the dispatcher's callers get
        // them, rather than being built by hand.
        AdConfigStore.getInstance().saveAdConfigs(activity, Arrays.asList(pos));
        return RationConfigLoader.buildRations(activity, "pos");
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, so delayed posts such as video and countdown timers
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The placeholder that stands for the ad: the parent of its button. */
    private static View ad(View under) {
        // Throws NullPointerException if no Button lies under the view.
        return (View) button(under).getParent();
    }

    private static View latestDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting here makes a dialog that never showed fail at this point instead of at a later
        // click.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private final AbstractAdListener bannerListener = new AbstractAdListener() {
        public void onSuccess() { events.add("success"); }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onADClosed() { events.add("closed"); }
        public void onClicked(int platformId) { events.add("clicked " + platformId); }
    };

    private final AbstractInteractionAdListener interactionListener = new AbstractInteractionAdListener() {
        public void onSuccess() { events.add("success"); }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onADClosed() { events.add("closed"); }
    };

    private final AbstractExpressAdListener nativeListener = new AbstractExpressAdListener() {
        public void onSuccess() { events.add("success"); }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onADClosed() { events.add("closed"); }
        public void onShown(int platformId) { events.add("shown " + platformId); }
        public void onRenderSuccess(View ad, int platformId) {
            // Appends whether the rendered view sits directly in root, for example "rendered
            // 0true".
            events.add("rendered " + platformId + (ad.getParent() == root));
        }
    };

    private final AbstractRewardAdListener rewardListener = new AbstractRewardAdListener() {
        public void onSuccess() { events.add("success"); }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onADClosed() { events.add("closed"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onSkipped() { events.add("skipped"); }
    };

    private final AbstractSplashAdListener splashListener = new AbstractSplashAdListener() {
        // Records root's child count at success, which shows whether the splash view was already
        // placed.
        public void onSuccess() { events.add("success " + root.getChildCount()); }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onADClosed() { events.add("closed"); }
        public void onClicked(int platformId) { events.add("clicked " + platformId); }
    };

    @Test
    public void ttBannerStandsInTheRoot() {
        AdDispatcher.showBanner(activity, rations(platform(TT, "b", 1)), root, bannerListener);
        idle();
        assertEquals(1, root.getChildCount());
        // The ad click comes first, then the close, so the expected order is success, clicked,
        // closed.
        ad(root).performClick();
        button(root).performClick();
        assertEquals("[success, clicked 0, closed]", events.toString());
    }

    @Test
    public void gdtBannerViewHoldsTheAd() {
        AdDispatcher.showBanner(activity, rations(platform(GDT, "b", 1)), root, bannerListener);
        idle();
        // The GDT banner is a view of its own placed in root, and the placeholder lies inside it.
        assertTrue(root.getChildAt(0) instanceof UnifiedBannerView);
        ad(root).performClick();
        button(root).performClick();
        assertEquals("[success, clicked 1, closed]", events.toString());
    }

    @Test
    public void ttInterstitialShowsOverTheActivityAfterSuccess() {
        AdDispatcher.showInteraction(activity, rations(platform(TT, "i", 1)), interactionListener);
        idle();
        assertEquals("[success]", events.toString());
        button(latestDialogView()).performClick();
        idle();
        // Clicking the dialog's button has to dismiss the interstitial as well as report closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[success, closed]", events.toString());
    }

    @Test
    public void gdtInterstitialShowsOverTheActivityAfterSuccess() {
        AdDispatcher.showInteraction(activity, rations(platform(GDT, "i", 1)), interactionListener);
        idle();
        assertEquals("[success]", events.toString());
        button(latestDialogView()).performClick();
        idle();
        assertEquals("[success, closed]", events.toString());
    }

    @Test
    public void ttNativeIsRenderedIntoTheContainerAndShown() {
        AdDispatcher.showNative(activity, rations(platform(TT, "n", 1)), root, nativeListener);
        idle();
        button(root).performClick();
        // The TT native path reports success before shown and rendered.
        assertEquals("[success, shown 0, rendered 0true, closed]", events.toString());
    }

    @Test
    public void gdtNativeIsRenderedIntoTheContainerAndShown() {
        AdDispatcher.showNative(activity, rations(platform(GDT, "n", 1)), root, nativeListener);
        idle();
        button(root).performClick();
        // The GDT native path reports no success event, only shown and rendered before closed.
        assertEquals("[shown 1, rendered 1true, closed]", events.toString());
    }

    @Test
    public void ttRewardVideoCanBeSkipped() {
        AdDispatcher.showRewardVideo(activity, rations(platform(TT, "r", 1)), rewardListener);
        idle();
        button(latestDialogView()).performClick();
        // The button is clicked before the video ends, so idling past VIDEO_MILLIS must add no
        // complete event after skipped.
        idleFor(TTRewardVideoAd.VIDEO_MILLIS + 1000);
        assertEquals("[success, skipped, closed]", events.toString());
    }

    @Test
    public void gdtRewardVideoCompletesThenCloses() {
        AdDispatcher.showRewardVideo(activity, rations(platform(GDT, "r", 1)), rewardListener);
        idle();
        View video = latestDialogView();
        // The whole video plays out first, so complete is reported before the button closes it.
        idleFor(RewardVideoAD.VIDEO_MILLIS + 1000);
        button(video).performClick();
        idle();
        assertEquals("[success, complete, closed]", events.toString());
    }

    @Test
    public void ttSplashIsClickedThenSkipped() {
        AdDispatcher.showSplash(activity, rations(platform(TT, "s", 1)), root, splashListener);
        idle();
        ad(root).performClick();
        button(root).performClick();
        // After the skip, the countdown running out must not add a second closed event.
        idleFor(TTSplashAd.COUNTDOWN_MILLIS + 1000);
        assertEquals("[success 1, clicked 0, closed]", events.toString());
    }

    @Test
    public void gdtSplashClosesWhenItsTimeIsUp() {
        AdDispatcher.showSplash(activity, rations(platform(GDT, "s", 1)), root, splashListener);
        idle();
        assertEquals("[success 1]", events.toString());
        // With no click at all, the end of the countdown alone closes the splash.
        idleFor(SplashAD.COUNTDOWN_MILLIS + 1000);
        assertEquals("[success 1, closed]", events.toString());
    }

    @Test
    public void nothingSelectableShowsNothingAndCallsNothing() {
        // A position now exists, so the first call tests a missing position. The next two test
        // all-zero weights and a null list, and none of them may place a view or fire an event.
        rations(platform(TT, "b", 1));
        AdDispatcher.showBanner(activity, RationConfigLoader.buildRations(activity, "unknown"), root, bannerListener);
        AdDispatcher.showBanner(activity, rations(platform(TT, "b", 0), platform(GDT, "b", 0)), root, bannerListener);
        AdDispatcher.showBanner(activity, null, root, bannerListener);
        idle();
        assertEquals(0, root.getChildCount());
        assertEquals("[]", events.toString());
    }

    @Test
    public void aRationOfWeightZeroIsNeverShown() {
        List<Ration> rations = rations(platform(TT, "tt", 0), platform(GDT, "gdt", 1));
        // Twenty draws: a single pick of the weight-0 TT ration would fail the check.
        for (int i = 0; i < 20; i++) {
            AdDispatcher.showBanner(activity, rations, root, bannerListener);
            idle();
            assertTrue(root.getChildAt(0) instanceof UnifiedBannerView);
        }
    }

    @Test
    public void anEmptyPosidIsAnError() {
        AdDispatcher.showBanner(activity, rations(platform(TT, "", 1)), root, bannerListener);
        AdDispatcher.showBanner(activity, rations(platform(GDT, "", 1)), root, bannerListener);
        idle();
        // Only the "error " prefix is checked, not the codes themselves.
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("error ") && events.get(1).startsWith("error "));
    }

    private static String label(View ad) {
        // The placeholder's first child is a TextView naming the posid, for example "Ad b".
        return ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString();
    }

    @Test
    public void oneTtManagerShowsEachLoadsOwnAdInItsOwnContainer() {
        // Calls one manager directly, without AdDispatcher, to show that its three loads don't
        // replace one another.
        AdManagerTT tt = new AdManagerTT(activity, "app0");
        tt.loadInteractionAd("i", 300, 300, interactionListener);
        tt.loadBannerAd(root, "b", 320, 50, bannerListener);
        // The native ad gets a null container, so root must still hold only the banner.
        tt.loadNativeExpressAd(null, "n", 320, 200, nativeListener);
        idle();
        assertEquals("Ad i", label(ad(latestDialogView())));
        assertEquals(1, root.getChildCount());
        assertEquals("Ad b", label(ad(root)));
    }

    @Test
    public void destroyingAComponentActivityReleasesItsAds() {
        // The GDT banner goes into gdtRoot inside root, while the TT native goes into root itself.
        FrameLayout gdtRoot = new FrameLayout(activity);
        root.addView(gdtRoot);
        AdDispatcher.showInteraction(activity, rations(platform(GDT, "i", 1)), interactionListener);
        AdDispatcher.showBanner(activity, rations(platform(GDT, "b", 1)), gdtRoot, bannerListener);
        AdDispatcher.showNative(activity, rations(platform(TT, "n", 1)), root, nativeListener);
        idle();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());

        // Destroying the activity, with no explicit release call, must dismiss the interstitial
        // and empty both containers.
        controller.pause().stop().destroy();
        assertFalse(interstitial.isShowing());
        assertEquals(0, gdtRoot.getChildCount());
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void destroyingAPlainActivityReleasesItsRecordedAds() throws Exception {
        // Unlike ComponentActivity, a plain Activity is not a LifecycleOwner. The factory's
        // private map adManagersByActivity is read by reflection to show that it holds this
        // activity until destroy and drops it afterwards.
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout plainRoot = new FrameLayout(plain.get());
        plain.get().setContentView(plainRoot);
        AdDispatcher.showBanner(plain.get(), rations(platform(GDT, "b", 1)), plainRoot, bannerListener);
        idle();
        Map<?, ?> recorded = (Map<?, ?>) field(AdManagerFactory.class, "adManagersByActivity")
                .get(AdManagerFactory.getInstance());
        assertTrue(recorded.containsKey(plain.get()));
        plain.pause().stop().destroy();

        assertEquals(0, plainRoot.getChildCount());
        assertFalse(recorded.containsKey(plain.get()));
    }

    @Test
    public void baiduAdapterReleasesWhatItHolds() throws Exception {
        // Its fields are set by reflection, so only what destroy does with them is checked.
        AdManagerBD bd = new AdManagerBD();
        root.addView(new View(activity));
        field(AdManagerBD.class, "container").set(bd, root);
        field(AdManagerBD.class, "adView").set(bd, new com.baidu.mobads.AdView());
        field(AdManagerBD.class, "splashAd").set(bd, new com.baidu.mobads.SplashAd());
        bd.destroy();
        assertEquals(0, root.getChildCount());
        assertEquals(null, field(AdManagerBD.class, "adView").get(bd));
        assertEquals(null, field(AdManagerBD.class, "splashAd").get(bd));
    }
}
