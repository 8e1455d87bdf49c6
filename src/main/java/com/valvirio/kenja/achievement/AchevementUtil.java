/*
 * Wraps a single Play Games client for native callers: the static entry points forward to one
 * shared instance, which builds the client unless the app's manifest meta-data turns the service
 * off. Sign-in runs as a connect; on failure a resolution screen is started with RC_SIGN_IN, and
 * its result comes back through requestAction, which reconnects. The connection callbacks move
 * mGameServiceSigninState between the three states. For example, SignIn while disconnected sets
 * CONNECTING, a resolvable failure keeps it there, RESULT_OK reconnects, and onConnected sets
 * SIGNIN. Unlocking and showing achievements do nothing unless the client is connected.
 */
package com.valvirio.kenja.achievement;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.valvirio.kenja.Debug;
import com.valvirio.kenja.IUtilityInterface;
import com.valvirio.kenja.NativeActivity;

/**
 * Singleton that connects to Play Games and unlocks or shows achievements. The static entry points
 * dereference gInstance, so Initialize must run before any of them.
 */
public class AchevementUtil implements GoogleApiClient.ConnectionCallbacks ,GoogleApiClient.OnConnectionFailedListener ,IUtilityInterface {

    /**
     * Values reported by GetSigninStatus; CONNECTING lasts from a SignIn call until a connection
     * callback or a failed sign-in result resets it.
     */
    static final int GAME_SERVICE_SIGNOUT = 0;
    static final int GAME_SERVICE_CONNECTING = 1;
    static final int GAME_SERVICE_SIGNIN = 2;

	private int mGameServiceSigninState;
	
	private static AchevementUtil gInstance = null;
	/**
	 * Set by SignInInline so the next connection failure opens the resolution screen even after
	 * the automatic attempt has been used.
	 */
	private boolean mIsPushSignInButton;
	// Request code used to invoke sign in user interactions.
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SHOW_ACHIEVE = 9002;
	
	private Activity mCurrentActivity;
	/**
	 * True while a resolution screen is pending; further connection failures are only logged until
	 * requestAction clears it.
	 */
	private boolean mResolvingConnectionFailure;
	/**
	 * Starts true, so the first connection failure opens the resolution screen without a sign-in
	 * request; it is cleared on that first use.
	 */
	private boolean mAutoStartSignInFlow;
	private GoogleApiClient mGoogleApiClient;
	
	private AchevementUtil(Activity activity){
		mCurrentActivity = activity;
		mAutoStartSignInFlow = true;
		mGameServiceSigninState = GAME_SERVICE_SIGNOUT;
	}

    @Override
	public void setEnableDebugLog(boolean enable) {
	}

    @Override
	public void dispose() {
		// インスタンス破棄します
		if(mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		// Clearing gInstance lets a later Initialize build a fresh instance and client.
		gInstance = null;
		mCurrentActivity = null;
	}

    @Override
	public boolean requestAction(int requestCode, int resultCode, Intent data) {
        // Returns true only for the two request codes this class starts, and only when a client
        // exists; other results are left to other handlers.
        boolean result = false;
    	if(mGoogleApiClient != null) {
            if (requestCode == RC_SIGN_IN) {
                final Activity currentActivity = mCurrentActivity;

                mResolvingConnectionFailure = false;
                mIsPushSignInButton = false;
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful sign-in screen the client reconnects; the state changes
                    // only when onConnected or onConnectionFailed reports back.
                    mGoogleApiClient.connect();
                } else {

                    // Report to the user that sign-in failed.
                    final int signinFailureId = currentActivity.getResources().
                                                getIdentifier("signin_failure", "string"
                                                          ,currentActivity.getPackageName());
                    final int errCodeId = currentActivity.getResources().
                                            getIdentifier("signin_other_error"
                                                     , "string",currentActivity.getPackageName());
                    // The message ids are looked up by name, so a missing string resource gives id
                    // 0.
                    BaseGameUtils.showActivityResultError(currentActivity,
                            requestCode, resultCode, signinFailureId ,errCodeId);
                    mGameServiceSigninState = GAME_SERVICE_SIGNOUT;
                }
                result = true;

            } else if( requestCode == RC_SHOW_ACHIEVE){
                // Any other result from the achievements screen leaves the connection unchanged.
                if(resultCode == 10001){
                    mGoogleApiClient.disconnect();
                    mGameServiceSigninState = GAME_SERVICE_SIGNOUT;
                }
                result = true;
            }
        }
        return result;
	}
	
	public void setupGoogleServices() {
        // Create the Google Api Client with access to Play Game services
		if(isDisableAchivement()) {
			Debug.log("isDisableAchivement is true!");
			return ;
		}

		 // Left null when the service is disabled, which makes every sign-in, unlock and show call
		 // a no-op or return false.
		 mGoogleApiClient = new GoogleApiClient.Builder(mCurrentActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
	}
	
	private boolean isDisableAchivement(){
		boolean result = false;
		try{
			ApplicationInfo ai = mCurrentActivity.getPackageManager()
					.getApplicationInfo(mCurrentActivity.getPackageName(), PackageManager.GET_META_DATA); 
			// A missing meta-data bundle or a failed package lookup throws, is logged, and leaves
			// the service enabled.
			result = ai.metaData.getBoolean("DisableGooglePlayGameService");
		}catch(Exception ex){
			Debug.logError(ex.toString());
		}
		return result;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		Debug.log("onConnected");
        mGameServiceSigninState = GAME_SERVICE_SIGNIN;
	}
	
	@Override
	public void onConnectionSuspended(int i) {
		Debug.log("onConnectionSuspended");
        mGameServiceSigninState = GAME_SERVICE_SIGNOUT;
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
        Debug.logError("onConnectionFailed" + connectionResult.getErrorCode() + ":" + connectionResult.getErrorMessage());
        final int otherError = mCurrentActivity.getResources().
                getIdentifier("signin_other_error"
                        , "string",mCurrentActivity.getPackageName());
		if (mResolvingConnectionFailure) {
			Debug.logError("Connection Failure");
			return;
		}

        // Only the automatic first attempt or an explicit sign-in request may open the resolution
        // screen; both flags are cleared so later failures do not reopen it.
        if (mAutoStartSignInFlow || mIsPushSignInButton) {
            mAutoStartSignInFlow = false;
            mIsPushSignInButton = false;
            if(mGoogleApiClient != null) {
                mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(mCurrentActivity,
                        mGoogleApiClient, connectionResult, RC_SIGN_IN,
                        mCurrentActivity.getString(otherError));
            }
        }
        // If no resolution screen was started, the attempt ends here and the state drops to
        // SIGNOUT; otherwise the state is left for requestAction to settle.
        if( !mResolvingConnectionFailure ){
            mGameServiceSigninState = GAME_SERVICE_SIGNOUT;
        }
	}
	
	public boolean SignInInline() {
		Debug.log("call SignIn()");
		// A second call while connecting is refused; an already connected client returns true
		// without reconnecting.
		if(mGoogleApiClient == null || mGameServiceSigninState == GAME_SERVICE_CONNECTING) {
            return false;
        }

        if(!IsOKAchievement()) {
            mIsPushSignInButton = true;
            mResolvingConnectionFailure = false;
            mGoogleApiClient.connect();
            mGameServiceSigninState = GAME_SERVICE_CONNECTING;
        }

        return true;
	}
	
	public boolean SignOutInline() {
		Debug.log("call SignOut()");
		if(mGoogleApiClient == null) {
			return false;
		}

        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
        mGameServiceSigninState = GAME_SERVICE_SIGNOUT;

		return true;
	}
	
	public void UnlockAchievementInline(String AchievementID) {
        try {
            // Unlocks made while disconnected are dropped, not queued, and exceptions are logged
            // rather than thrown to the caller.
            if(mGoogleApiClient == null || !IsOKAchievement()) {
                return;
            }
            Games.Achievements.unlock(mGoogleApiClient, AchievementID);
            Debug.log("UnlockAchievement:" + AchievementID);
        }catch(Exception ex){
            Debug.logError("UnlockAchievement Error :" + ex.toString());
        }
	}
	
	public void ShowAchievementsInline() {
        try {
            final Activity activity = mCurrentActivity;
            if(activity == null || !IsOKAchievement()) {
                return;
            }
            Debug.log("ShowAchievemnts");
            // The screen's result returns through requestAction with RC_SHOW_ACHIEVE.
            activity.startActivityForResult(
                    Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_SHOW_ACHIEVE);
        }catch(Exception ex){
            Debug.logError(ex.toString());
        }
	}

	/*
	* Creates the shared instance and registers it with NativeActivity.
	*/
	public static void Initialize(){
		// Only the first call creates and registers the instance; later calls do nothing until
		// dispose clears gInstance.
		if(gInstance == null) {
	    	gInstance = new AchevementUtil(NativeActivity.getInstances());
	    	NativeActivity.addUtilityClass(gInstance);
	    	gInstance.setupGoogleServices();
		}
	}
	public static boolean SignIn(){
		return gInstance.SignInInline();
	}
	public static boolean SignOut() {
		return gInstance.SignOutInline();
	}
	public static void ShowAchievements(){
		gInstance.ShowAchievementsInline();
	}
	public static boolean IsOKAchievement(){
        return gInstance.mGoogleApiClient != null &&
								gInstance.mGoogleApiClient.isConnected();
	}
	public static void UnlockAchievement(String AchievementID) {
		gInstance.UnlockAchievementInline(AchievementID);
	}
    public static int GetSigninStatus() {
        // With no client the status is SIGNOUT regardless of the stored state.
        if(gInstance.mGoogleApiClient == null) {
            return GAME_SERVICE_SIGNOUT;
        }

		return gInstance.mGameServiceSigninState;
    }
}
