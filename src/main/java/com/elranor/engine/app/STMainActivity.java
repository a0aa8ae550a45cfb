/*
 * Base activity of the game: it starts the rendering surface, Google sign-in, Play Billing,
 * Firebase analytics and two ad sources, and passes their results to the game. Platform callbacks
 * arrive on the UI thread or on library threads. Every call into Game.instance or
 * STApplication.instance here is handed to the GL thread through runOnGLThread. The static
 * instance is set first in onCreate, and the static helpers such as onUiThread, showSimpleDialog
 * and unlockAchievement read it, so they need onCreate to have run. Subclasses supply the surface,
 * the ad identifiers and the ad event hooks; each ad source holds one loaded ad, which is cleared
 * when shown and reloaded after close.
 */
package com.elranor.engine.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elranor.engine.iap.IAPManager;
import com.elranor.engine.iap.IAPTransaction;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.NSDate;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class STMainActivity extends Activity {
	/**
	 * Request code of the interactive sign-in started in signIn; onActivityResult acts only on
	 * results carrying this code.
	 */
	public static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the achievements and leaderboards screens; onActivityResult ignores results
	 * that carry it.
	 */
	public static final int RC_UNUSED = 5001;

	/**
	 * Static helpers in this class dereference this field, so calling them before any activity is
	 * created fails.
	 */
	public static STMainActivity instance;
	/**
	 * Random UUID generated on first launch and persisted, so later launches reuse the stored
	 * value.
	 */
	public static String appInstanceId;
	public static boolean deleteCloudProfileOnce = false;
	/**
	 * True while interstitialAd holds a loaded ad: set in the load callback, cleared when
	 * displayInterstitial takes the ad.
	 */
	public static boolean admobAdIsready = false;

	public STApplicationSurface mGLView;
	public BillingClient billingClient;
	public FirebaseAnalytics mFirebaseAnalytics;
	public GoogleSignInAccount googleSignInAccount;
	/**
	 * True from the moment an ad is shown until its close callback; volatile so a write from a
	 * callback thread is visible to other threads.
	 */
	public volatile boolean adBeingDisplayed = false;

	private GoogleSignInClient googleSignInClient;
	/**
	 * Null until a load succeeds, and null again as soon as displayInterstitial takes the ad for
	 * showing.
	 */
	private InterstitialAd interstitialAd;
	private AdColonyInterstitial rewardedVideo;

	public abstract STApplicationSurface createApplicationSurface();
	public abstract void setOrientation();
	public abstract void checkAllAchievement(boolean force);
	public abstract void pushScoreLeaderboard();
	public abstract boolean isFacebookIntegrationOn();
	public abstract String getAppURL();
	public abstract String getADUnitID();
	public abstract String getAdColonyAppId();
	public abstract String getAdColonyZoneId();
	public abstract float getAdDelay();
	public abstract void onAdLoadedEvent();
	public abstract void onAdClosedEvent();
	public abstract void onRewardedVideoAdLoadedEvent();
	public abstract void onRewardedVideoAdClosedEvent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// STUserDataManager reads the preferences through instance as soon as it is loaded.
		instance = this;
		super.onCreate(savedInstanceState);

		// The empty default marks a first launch, which then gets a fresh UUID that is saved at
		// once.
		appInstanceId = STUserDataManager.loadString("appInstanceId", "");
		if (appInstanceId.equals("")) {
			appInstanceId = UUID.randomUUID().toString();
			STUserDataManager.save("appInstanceId", appInstanceId, true);
		}

		// Game and GameBoard are built for the screen size known when the surface is created.
		STDisplayMetrics metrics = new STDisplayMetrics();
		// getRealSize includes the system bars, so the renderer is given the full physical screen
		// size before the surface exists.
		getWindowManager().getDefaultDisplay().getRealSize(metrics.realSize);
		STApplicationRenderer.setNewScreenSize(metrics.realSize.x, metrics.realSize.y, "STMainActivity.onCreate");

		// Orientation is applied before the surface is created and attached as the content view.
		setOrientation();
		mGLView = createApplicationSurface();
		setContentView(mGLView);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Drive.SCOPE_APPFOLDER).build());

		// Results of the billing flow: a failed response or a null list is dropped, and each
		// purchase is passed to the game on the GL thread.
		billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
					return;
				for (final Purchase purchase : purchases) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Game.instance.purchaseSucceeded(purchase, true);
						}
					});
				}
			}
		}).enablePendingPurchases().build();
		IAPManager.StartConnection();
		// IAPManager runs its queue from the game's update, so the purchases are restored once the game exists.
		IAPManager.addNewTransationUI(new IAPTransaction("RestorePurchases") {
			@Override
			public void operation(STMainActivity activity, final IAPTransaction transaction) {
				activity.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
					@Override
					public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
						// A null list restores nothing, but finish below still runs, so the
						// transaction ends even when the query fails.
						if (records != null) {
							for (final PurchaseHistoryRecord record : records) {
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Game.instance.purchaseSucceededRestore(record, true);
									}
								});
							}
						}
						transaction.finish();
					}
				});
			}
		});

		// Both ad sources start loading at creation, so an ad may be ready by the first display
		// request.
		loadInterstitial();
		// AdColony is configured before requestRewardedVideo asks for an ad from the zone.
		AdColony.configure(this, getAdColonyAppId(), getAdColonyZoneId());
		requestRewardedVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The order mirrors onResume: here the game's pause is queued before the surface pauses,
		// and there the surface resumes before the game's resume is queued.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The null check covers events that run before the application object exists.
				if (STApplication.instance != null)
					STApplication.instance.__onPause();
			}
		});
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (STApplication.instance != null)
					STApplication.instance.__onResume();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the billing client's connection when the activity is destroyed.
		billingClient.endConnection();
	}

	public void runOnGLThread(Runnable r) {
		// Queues r on the renderer thread; every call into Game.instance in this class goes
		// through this method.
		mGLView.queueEvent(r);
	}

	public static void onUiThread(ActivityRunnable r) {
		// Sets the activity on the runnable before posting it, so the runnable can use the
		// activity when it runs on the UI thread.
		r.activity = instance;
		instance.runOnUiThread(r);
	}

	public static long getUsedMemorySize() {
		// Heap bytes in use now: the current heap size minus its free part, not the maximum heap.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	public static long getMaxHeapSize() {
		return Runtime.getRuntime().maxMemory();
	}

	public static void showSimpleDialog(final String msg) {
		// Can be called from any thread, because the dialog is built and shown on the UI thread.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				simpleDialog(instance, msg).show();
			}
		});
	}

	public static AlertDialog.Builder simpleDialog(Context context, String msg) {
		// A message with an OK button that only dismisses the dialog; the caller decides when to
		// show it.
		return new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null);
	}

	public void FBSendEvent(String category, String action, int value) {
		// The category becomes the Firebase event name, and action and value become its
		// parameters.
		Bundle params = new Bundle();
		params.putString("action", action);
		params.putInt("value", value);
		mFirebaseAnalytics.logEvent(category, params);
	}

	// Sign-in, achievements, leaderboards ----------------------------------------------------------

	public boolean isSignedIn() {
		// Only a non-null account counts; a failed sign-in and a sign-out both reset it to null.
		return googleSignInAccount != null;
	}

	public boolean hasAppFolderPermission() {
		// Checks whether the current account granted the Drive app-folder scope that the sign-in
		// options request.
		return GoogleSignIn.hasPermissions(googleSignInAccount, Drive.SCOPE_APPFOLDER);
	}

	/**
	 * Tries the silent sign-in first; only a sign-in the player asked for shows the account picker.
	 */
	public void signIn(final boolean interactive, boolean notify) {
		// If the silent attempt fails, interactive mode opens the account picker and the result
		// arrives in onActivityResult; otherwise the failure is reported right away.
		googleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					onSignedIn(task.getResult());
				} else if (interactive) {
					startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
				} else {
					onSignInFailedEvent();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			// Reads the account from the picker's result intent; a cancelled picker gives an
			// unsuccessful task and is treated as a failure.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			if (task.isSuccessful()) {
				onSignedIn(task.getResult());
			} else {
				onSignInFailedEvent();
			}
		}
	}

	private void onSignedIn(GoogleSignInAccount account) {
		// Both sign-in paths end here: the account is stored, automatic sign-in is turned on for
		// later launches, the game is told, and the cloud-save question may follow.
		googleSignInAccount = account;
		STUserDataManager.autoSignIn.set(true, true);
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Game.instance.onSignInSucceeded();
			}
		});
		// The player is asked once whether the progress may be kept in the cloud.
		if (STUserDataManager.useCloudSave.value == -1) {
			new AlertDialog.Builder(this).setMessage("Keep your progress in the cloud with your Play Games account?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// useCloudSave is -1 until the player answers and 1 for yes; a yes
							// also runs a first cloud sync on the GL thread.
							STUserDataManager.useCloudSave.set(1, true);
							runOnGLThread(new Runnable() {
								@Override
								public void run() {
									NSUbiquitousKeyValueStore.defaultStore().synchronize(true);
								}
							});
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 0 records the refusal, so the question is not asked again.
							STUserDataManager.useCloudSave.set(0, true);
						}
					}).show();
		}
	}

	private void onSignInFailedEvent() {
		// The account is cleared before the failure is queued, so isSignedIn is already false when
		// the game reacts.
		googleSignInAccount = null;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Game.instance.onSignInFailed();
			}
		});
	}

	public void signOut(boolean notify) {
		googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				// Runs when the sign-out task completes, whether it succeeded or failed, so the
				// local state is always cleared.
				googleSignInAccount = null;
				STUserDataManager.autoSignIn.set(false, true);
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Game.instance.onSignOutSucceeded();
					}
				});
			}
		});
	}

	public static void unlockAchievement(int resId) {
		// Static so it can be called without an activity reference; it does nothing when no one is
		// signed in.
		GoogleSignInAccount account = instance.googleSignInAccount;
		if (account != null) {
			Games.getAchievementsClient(instance, account).unlock(instance.getString(resId));
		}
	}

	public void submitLeaderboard(int resId, long score) {
		// The score is dropped when no one is signed in.
		if (isSignedIn()) {
			Games.getLeaderboardsClient(this, googleSignInAccount).submitScore(getString(resId), score);
		}
	}

	public void showAchievementsRequested() {
		if (isSignedIn()) {
			startActivityForResult(Games.getAchievementsClient(this, googleSignInAccount).getAchievementsIntent().getResult(), RC_UNUSED);
		}
	}

	public void showLeaderboardsRequested() {
		if (isSignedIn()) {
			startActivityForResult(Games.getLeaderboardsClient(this, googleSignInAccount).getAllLeaderboardsIntent().getResult(), RC_UNUSED);
		}
	}

	// Ads -----------------------------------------------------------------------------------------

	private void loadInterstitial() {
		InterstitialAd.load(this, getADUnitID(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				// On a successful load the ad is stored, the ready flag is raised and the subclass
				// hook runs.
				interstitialAd = ad;
				admobAdIsready = true;
				onAdLoadedEvent();
			}
		});
	}

	private void requestRewardedVideo() {
		AdColony.requestInterstitial(getAdColonyZoneId(), new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(AdColonyInterstitial ad) {
				rewardedVideo = ad;
				onRewardedVideoAdLoadedEvent();
			}

			@Override
			public void onClosed(AdColonyInterstitial ad) {
				adBeingDisplayed = false;
				onRewardedVideoAdClosedEvent();
				// Each close starts a new request, so a fresh video is fetched after every
				// showing.
				requestRewardedVideo();
			}
		});
	}

	public boolean isInterstitialLoaded() {
		return interstitialAd != null;
	}

	public boolean isRewardedVideoLoaded() {
		return rewardedVideo != null;
	}

	public boolean isAdSuppressed() {
		// True while less than getAdDelay time has passed since the last dismissed interstitial;
		// for example, LastAdTime 1000, now 1090 and delay 120 give 90 < 120, so the ad is
		// suppressed.
		return NSDate.timeIntervalSinceReferenceDate() - STUserDataManager.LastAdTime.value < getAdDelay();
	}

	/**
	 * When no interstitial can be shown, afterClose runs at once, so a caller waiting for the ad
	 * goes on.
	 */
	public void displayInterstitial(boolean force, final Runnable afterClose) {
		InterstitialAd ad = interstitialAd;
		// force skips only the delay check; with no loaded ad, afterClose still runs at once.
		if (ad == null || (!force && isAdSuppressed())) {
			if (afterClose != null)
				afterClose.run();
			return;
		}
		// The field is cleared before showing, so the same ad cannot be shown twice and
		// isInterstitialLoaded turns false at once.
		interstitialAd = null;
		admobAdIsready = false;
		ad.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				adBeingDisplayed = false;
				// The delay window counts from when the ad is closed, not from when it was shown.
				STUserDataManager.LastAdTime.set(NSDate.timeIntervalSinceReferenceDate(), true);
				// afterClose runs before the subclass hook and before the next load starts.
				if (afterClose != null)
					afterClose.run();
				onAdClosedEvent();
				loadInterstitial();
			}
		});
		adBeingDisplayed = true;
		ad.show(this);
	}

	public void displayRewardedVideo(boolean force) {
		AdColonyInterstitial ad = rewardedVideo;
		if (ad != null) {
			// The field is cleared before showing; the listener in requestRewardedVideo then
			// resets adBeingDisplayed on close and requests the next video.
			rewardedVideo = null;
			adBeingDisplayed = true;
			ad.show();
		}
	}

	public void displayAdColonyAd() {
		displayRewardedVideo(true);
	}

	// Billing -------------------------------------------------------------------------------------

	public void purchaseNoAds() {
		// Product details are queried first; the purchase screen opens only when at least one
		// entry comes back, and the purchase result arrives through the PurchasesUpdatedListener
		// set up in onCreate.
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(Collections.singletonList("mixnconnect_no_ads")).setType(BillingClient.SkuType.INAPP).build();
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> details) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
					billingClient.launchBillingFlow(STMainActivity.this, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
				}
			}
		});
	}
}
