/*
 * Connects a game's extendFunc requests to the YouTube Data API and returns the RTMP ingest
 * address of the user's persistent live broadcast. extendFunc stores the request JSON in
 * mCachedJSON and calls perform, which checks its preconditions in order: network, then Google API
 * client connection, then a selected account. When one is missing, perform starts an async step
 * (connect, silent or interactive sign-in, or an error or consent activity), and that step's
 * callback calls perform again. Once every check passes, a YoutubeRequestTask queries broadcasts
 * and streams in the background and writes the outcome into the request JSON, which goes back
 * through extendFuncCall. mShouldRetry allows each request only one re-entry from an activity
 * result.
 */
package com.netease.ntunisdk;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SdkYoutube extends SdkBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "SdkYoutube";
    private static final String SDK_VER = "3";
    private static final String CHANNEL = "youtube_live";

    /**
     * Only these methodIds are handled; extendFunc silently ignores any other id.
     */
    private static final String METHOD_GET_RTMP = "getYoutubeRtmp";
    private static final String METHOD_UPDATE_INFO = "updateLiveInfo";
    private static final Set<String>sMethodSet = new HashSet<>();
    
    /**
     * A Google JSON error with this reason sends the user to the live dashboard splash page
     * instead of the error's own help link.
     */
    private static final String REASON_LIVE_NOT_ENABLED = "liveStreamingNotEnabled";

    static {
        sMethodSet.add(METHOD_GET_RTMP);
        sMethodSet.add(METHOD_UPDATE_INFO);
    }
    
	/**
	 * Request codes for startActivityForResult and getErrorDialog; sdkOnActivityResult matches on
	 * them to tell which flow has returned.
	 */
	private static final int CODE_GOOGLE_NOT_EXIST  = 8419;
    private static final int CODE_AUTHORIZATION     = 8420;
    private static final int CODE_INTENT_AUTHORIZATION = 8421;

    // minimum interval in ms between two getYoutubeRtmp calls
    private static final long MIN_INTERVAL = 3000L;
 
    /**
     * The credential requests this one YouTube account scope for the broadcast and stream list
     * calls.
     */
    private static final String[] SCOPES = new String[]{ "https://www.googleapis.com/auth/youtube" };
    
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set true in onConnected and false in onConnectionFailed; onConnectionSuspended leaves it
     * unchanged.
     */
    private boolean mGoogleConnected = false;
    private GoogleAccountCredential mCredential;
    private YouTube mService;
    
    /**
     * Request of the latest extendFunc call; callbacks that fire later write their result keys
     * into whichever request is current at that time.
     */
    private JSONObject mCachedJSON;
    /**
     * Re-armed by extendFunc and before a consent screen; cleared by the first activity result
     * that calls perform again, so each request retries at most once.
     */
    private boolean mShouldRetry = true;
    /**
     * Time of the last getYoutubeRtmp attempt, updated even when that attempt is rejected as too
     * frequent.
     */
    private long mPreExecuteTime = 0;
    
    public SdkYoutube(Context ctx) {
    	super(ctx);
    	//多渠道
    	setFeature("INNER_MODE_SECOND_CHANNEL",true);
    	//免支付
    	setFeature("INNER_MODE_NO_PAY",true);
    }

    @Override
    public String getSDKVersion() {
        return SDK_VER;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }
    
    /**
     * Builds the sign-in client and the OAuth credential but does not connect; connecting waits
     * until perform first needs it. Reports code 0 to the listener right away.
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        String id = getWebClientId();
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail();
        // An ID token is requested only when the app defines the web client id string resource.
        if(!TextUtils.isEmpty(id)) {
        	builder.requestIdToken(id);
        }
        GoogleSignInOptions gso = builder.build();
        mGoogleApiClient = new GoogleApiClient
                .Builder(myCtx)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // The credential starts with no selected account, and perform relies on that to trigger
        // checkAccount on the first request.
        mCredential = GoogleAccountCredential
                .usingOAuth2(myCtx.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff() );
        if(listener != null) {
            listener.finishInit(0);
        }
    }

    private String getWebClientId() {
        int id = myCtx.getResources().getIdentifier("google_web_app_client_id", "string", myCtx.getPackageName());
        // getIdentifier returns 0 for a missing resource, which maps to null so init skips the ID
        // token.
        return id == 0 ? null : myCtx.getString(id);
    }

    /**
     * When Play services are available, connects asynchronously and lets onConnected or
     * onConnectionFailed continue the request. Otherwise it shows the platform resolution dialog,
     * whose result comes back to sdkOnActivityResult under CODE_GOOGLE_NOT_EXIST. If no dialog can
     * be built (the error can't be resolved by the user, or the context cast throws), the request
     * fails at once.
     */
    private void toConnectGoogleServicesApi() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int lResCode = api.isGooglePlayServicesAvailable(myCtx);
        if(lResCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        } else {
        	Dialog lDialog = null;
        	try{
        		lDialog = api.getErrorDialog(
                        (Activity)myCtx,
                        lResCode,
                        CODE_GOOGLE_NOT_EXIST);
        	}catch (Throwable e) {
        		e.printStackTrace();
			}
        	
            if(lDialog != null){
            	lDialog.show();
            }else{
            	returnFailure(mCachedJSON,"google play services not exist or invalid");
        	}
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        UniSdkUtils.i(TAG, "Connected to GoogleApiClient");
        mGoogleConnected = true;
        // The connection was started by perform, so the pending request resumes here.
        perform();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        UniSdkUtils.w(TAG, "Connection suspended");
        // Reports a failure for the current request but keeps mGoogleConnected as it was.
        returnFailure(mCachedJSON,"google play services connect suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        UniSdkUtils.e(TAG, "onConnectionFailed: " + result);
        mGoogleConnected = false;
        returnFailure(mCachedJSON,"google play services connect failure");
    }
    
    @Override
    public void login() {
    	//not support
    }
    
    @Override
    public void logout() {
    	//not support
    }

    @Override
    public void exit() {
    	super.exit();
    }
    
    @Override
    public void openManager() {
    	//not support
    }
    
    @Override
    public void checkOrder(OrderInfo info) {
    }
    
    @Override
    public void upLoadUserInfo() {
    	//not support
    }
    
    @Override
    public void setFloatBtnVisible(boolean b) {
    	//not support
    }
    
    @Override
    public String getLoginUid() {
    	return "";
    }
    
    @Override
    public String getLoginSession() {
    	return "not_login";
    }

    /**
     * The first two cases retry only on RESULT_OK and only while mShouldRetry is set; a second OK
     * with the flag cleared does nothing. The sign-in case ignores resultCode because checkAccount
     * rechecks the account through silent sign-in; without a retry left it reports failure.
     */
    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        switch(requestCode) {
        case CODE_GOOGLE_NOT_EXIST:
            if(resultCode == Activity.RESULT_OK) {
                if(mShouldRetry) {
                    mShouldRetry = false;
                    perform();
                }
            } else {
                returnFailure(mCachedJSON,"google play services not exist or invalid");
            }
            break;
        case CODE_AUTHORIZATION:
            if(resultCode == Activity.RESULT_OK) {
                if(mShouldRetry) {
                    mShouldRetry = false;
                    perform();
                }
            } else {
                returnFailure(mCachedJSON,"authorization failure");
            }
            break;
        case CODE_INTENT_AUTHORIZATION:
            if(mShouldRetry) {
                mShouldRetry = false;
                perform();
            } else {
                returnFailure(mCachedJSON,"authorization failure");
            }
            break;
        }
    }
    
    /**
     * A parse error is only printed, so malformed input gets no callback.
     */
    @Override
    public void extendFunc(String arg) {
        UniSdkUtils.i(TAG, "extendFunc: " + arg);
        try {
            mCachedJSON = new JSONObject(arg);
            String method = mCachedJSON.optString("methodId");
            if(!sMethodSet.contains(method)) {
                return;
            }

            //if too frequent clicking
            if(METHOD_GET_RTMP.equalsIgnoreCase(method)) {
                long now = System.currentTimeMillis();
                boolean valid = now - mPreExecuteTime >= MIN_INTERVAL;
                mPreExecuteTime = now;

                if(!valid) {
                    returnFailure(mCachedJSON,"getYoutubeRtmp called too frequently");
                    return;
                }
            }

            // A new request gets its own retry allowance.
            mShouldRetry = true;
            perform();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every async branch below calls back into this method, so the checks must stay in this order:
     * network, connection, account, then the request task.
     */
    private void perform() {
        if(!UniSdkUtils.isNetworkAvailable(myCtx)) {
            returnFailure(mCachedJSON,"network error");
            return;
        }

        if(!mGoogleConnected) {
        	UniSdkUtils.i(TAG, "to toConnectGoogleServicesApi");
            toConnectGoogleServicesApi();
            return;
        }

        // The credential has no account until checkAccount selects one.
        if (mCredential.getSelectedAccountName() == null) {
        	UniSdkUtils.i(TAG, "to checkAccount");
            checkAccount();
            return;
        }
        
        UniSdkUtils.i(TAG, "to exe YoutubeRequestTask");
        // The service is built once and reused, so the application name from getStreamTitle
        // reflects the values at the time of the first build.
        if(mService == null) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new YouTube.Builder(transport, jsonFactory, mCredential)
                    .setApplicationName(getStreamTitle())
                    .build();
        }
        
        // A new task is created each time because an AsyncTask instance can execute only once.
        new YoutubeRequestTask(this,mService).execute(mCachedJSON);
    }

    /**
     * Tries silent sign-in first. A successful result with a named account selects it on the
     * credential and calls perform again. Any other result launches the interactive sign-in, which
     * returns under CODE_INTENT_AUTHORIZATION. Throwables are only printed.
     */
    private void checkAccount(){
    	try {
    		Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(
    				new ResultCallback<GoogleSignInResult>(){
    			@Override
    			public void onResult(GoogleSignInResult result) {
    				UniSdkUtils.d(TAG,"checkAccount-onResult: "+result);
    				UniSdkUtils.d(TAG,"checkAccount-isSuccess:"+result.isSuccess());
    				UniSdkUtils.d(TAG,"checkAccount-Status:"+result.getStatus());
    				UniSdkUtils.d(TAG,"checkAccount-SignInAccount:"+result.getSignInAccount());
    				boolean isSign = false;
    				GoogleSignInAccount pAcct = result.getSignInAccount();
    				if(result.isSuccess() && pAcct!=null){
    					isSign = true;
    				}
    				if(isSign){
    					Account account = pAcct.getAccount();
    					UniSdkUtils.i(TAG,"checkAccount-SignInAccount-account: "+account);
    					// perform tests the credential's selected account name, so the account
    					// needs a non-empty name to get past that check.
    					if(account != null && !TextUtils.isEmpty(account.name)){
    						//login google
    						mCredential.setSelectedAccount(account);
    						perform();
    					}else{
    						//should login
                            isSign = false;
    					}
    				}
    				
    				if(!isSign){
    					Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        ((Activity)myCtx).startActivityForResult(signInIntent, CODE_INTENT_AUTHORIZATION);
    				}
    			}
    		});
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Launches the consent screen carried by the exception; its result returns to
     * sdkOnActivityResult under CODE_AUTHORIZATION.
     */
    private void authorize(UserRecoverableAuthIOException ex) {
        ((Activity)myCtx).startActivityForResult(
                ex.getIntent(),
                CODE_AUTHORIZATION);
    }

    /**
     * Runs the API calls off the main thread. The SDK is held by a weak reference so a pending
     * task doesn't keep it alive. mCode is 0 for getYoutubeRtmp and 1 for updateLiveInfo; only
     * code 0 is reported back as success.
     */
    private static class YoutubeRequestTask extends AsyncTask<JSONObject,Integer,JSONObject>{

        private WeakReference<SdkYoutube> mRef;
        private YouTube mService;
        private Exception mLastError = null;
        
        private JSONObject mJsonObject;
        private int mCode = 0;

        YoutubeRequestTask(SdkYoutube y,YouTube service){
        	UniSdkUtils.i(TAG,"YoutubeRequestTask construct");
            mRef = new WeakReference<>(y);
            mService = service;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            UniSdkUtils.i(TAG,"YoutubeRequestTask doInBackground");
            mJsonObject = params[0];
            try{
            	String pMethod = mJsonObject.optString("methodId");
            	if(METHOD_GET_RTMP.equalsIgnoreCase(pMethod)) {
	                create();
	                mCode = 0;
	            } else if (METHOD_UPDATE_INFO.equalsIgnoreCase(pMethod)){
	            	check();
	                mCode = 1;
	            }
            }catch (Exception e){
                e.printStackTrace();
                mLastError = e;
                cancel(true);
            }
            return mJsonObject;
        }

        private void create() throws Exception{
            process(true);
        }

        private void check() throws Exception{
            process(false);
        }

        /**
         * Lists the user's persistent broadcasts, takes the first one, and fetches the stream
         * bound to it by id. The ingest URL is the ingestion address and stream name joined with
         * "/": address A and name K give "A/K". The watch URL is built from the broadcast id. Only
         * create mode writes these into the JSON and stores them as SDK properties; check mode
         * just validates that they exist.
         */
        private void process(boolean create) throws Exception {
            LiveBroadcastListResponse broadcastListResponse = mService.liveBroadcasts()
                    .list("id,snippet,contentDetails,status")
                    .setMine(true)
                    .setBroadcastType("persistent")
                    .execute();
            List<LiveBroadcast> broadcastList = broadcastListResponse.getItems();
            LiveBroadcast broadcast = null;
            if(broadcastList != null && broadcastList.size() > 0) {
                broadcast = broadcastList.get(0);
                print(broadcast);
            }

            if(broadcast == null) {
                // The message is written before throwing so that onCancelled's dialog can show it.
                append(mJsonObject,"message","Your youtube account is not ready for broadcast, try to configure it now?");
                throw new NoPersistentBroadcastException("not found default persistent broadcast");
            }

            if(broadcast.getContentDetails() == null) {
            	append(mJsonObject,"message","Your stream name/key is not ready, try to configure it now?");
                throw new NoPersistentBroadcastException("not found contentDetails for the default persistent broadcast");
            }

            LiveStreamListResponse streamListResponse = mService.liveStreams()
                    .list("id,snippet,cdn,contentDetails,status")
                    .setId(broadcast.getContentDetails().getBoundStreamId())
                    .execute();
            List<LiveStream> streamList = streamListResponse.getItems();
            LiveStream stream = null;
            if(streamList != null && streamList.size() > 0) {
                stream = streamList.get(0);
                print(stream);
            }
            // A missing stream does not throw; failure keys are added and the method returns
            // normally, so onPostExecute delivers the failure for getYoutubeRtmp.
            if(stream == null) {
            	appendFailure(mJsonObject,"not found default bound stream");
                return;
            }

            String watchUrl = "https://www.youtube.com/watch?v=" + broadcast.getId();
            String url = stream.getCdn().getIngestionInfo().getIngestionAddress() + "/" + stream.getCdn().getIngestionInfo().getStreamName();
            if(create) {
                append(mJsonObject,"result",true,"url",url,"watch",watchUrl,
                        "message", "success");
                SdkMgr.getInst().setPropStr("YOUTUBE_STREAM_URL",url);
                SdkMgr.getInst().setPropStr("YOUTUBE_WATCH_URL",watchUrl);
            }
        }

        /**
         * Sends back only getYoutubeRtmp results. updateLiveInfo outcomes are just logged, and so
         * is any result that arrives after the SDK object is gone.
         */
        @Override
        protected void onPostExecute(JSONObject json) {
        	UniSdkUtils.i(TAG,"YoutubeRequestTask onPostExecute");
        	SdkYoutube y = mRef.get();
        	if(y == null || mCode != 0){
                UniSdkUtils.i(TAG,""+ mJsonObject.toString());
        		return;
        	}
            
            y.extendFuncCall(mJsonObject.toString());
        }

        @Override
        protected void onCancelled() {
            UniSdkUtils.w(TAG,"YoutubeRequestTask onCancelled");
        	SdkYoutube y = mRef.get();
        	if(y == null){
        		return;
        	}
        	
            // Dispatches on the stored error type: consent screen, Google JSON error dialog,
            // missing broadcast dialog, or a plain failure with the exception text.
            if(mLastError != null) {
                if(mLastError instanceof UserRecoverableAuthIOException) {
                    // Re-armed so the consent result can retry the request once.
                    y.mShouldRetry = true;
                    y.authorize(((UserRecoverableAuthIOException) mLastError));
                } else if(mLastError instanceof GoogleJsonResponseException) {
                    append(mJsonObject);
                    // A response without a JSON error body has no details.
                    GoogleJsonError error = ((GoogleJsonResponseException) mLastError).getDetails();
                    // Every error entry writes the same keys, so the last entry's values win.
                    // append skips null values, so an entry without extendedHelp keeps the
                    // previous entry's link.
                    List<GoogleJsonError.ErrorInfo> details = error != null && error.getErrors() != null ? error.getErrors() : Collections.<GoogleJsonError.ErrorInfo>emptyList();
                    for(GoogleJsonError.ErrorInfo info: details) {
                        append(mJsonObject,"reason",info.getReason(),"message",info.getMessage(),"extendedHelp",info.get("extendedHelp"));
                    }
                    dealWithErrors();
                    // A null message makes appendFailure skip the message key, so the API's
                    // message stays and only result=false is added.
                    y.returnFailure(mJsonObject, null);

                } else if(mLastError instanceof NoPersistentBroadcastException) {
                    append(mJsonObject,"result",false,"reason",mLastError.getMessage(),"extendedHelp","https://www.youtube.com/live_dashboard");
                    dealWithErrors();
                    y.returnFailure(mJsonObject, null);
                } else {
                    y.returnFailure(mJsonObject, mLastError.toString());
                }
            } else {
                // Cancelled without a stored error; "cancel" is added only if no message was set
                // earlier.
                y.returnFailure(mJsonObject,mJsonObject.has("message") ? null : "cancel");
            }
        }

        /**
         * Builds the dialog from the reason, message and extendedHelp keys, with defaults when
         * they are empty. An OK button that opens a help page is added only when extendedHelp is
         * present.
         */
        private void dealWithErrors() {
            final String reason = mJsonObject.optString("reason");
            final String message = mJsonObject.optString("message");
            final String extendedHelp = mJsonObject.optString("extendedHelp");
            
            final SdkYoutube inst = mRef.get();
            if(inst == null) {
                UniSdkUtils.e(TAG,"null inst");
                return;
            }
            
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(inst.myCtx)
                    .setTitle(!TextUtils.isEmpty(reason) ? reason : "Error")
                    .setMessage(TextUtils.isEmpty(message) ? "Error occurred." : message)
                    .setNegativeButton(android.R.string.cancel,null);

            if(!TextUtils.isEmpty(extendedHelp)) {
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (REASON_LIVE_NOT_ENABLED.equalsIgnoreCase(reason)) {
                            inst.jumpYoutubeErrorPage("https://www.youtube.com/live_dashboard_splash");
                        } else {
                            inst.jumpYoutubeErrorPage(extendedHelp);
                        }
                    }
                });
            }

            builder.create().show();
        }
    }

    private static void print(Object object) {
        if(object == null) {
            UniSdkUtils.i(TAG,"print null");
            return;
        }

        if(object instanceof LiveBroadcast) {
            UniSdkUtils.i(TAG,"broadcast: " + object);
        } else if (object instanceof LiveStream) {
            UniSdkUtils.i(TAG,"stream: " + ((LiveStream) object).getId());
        }
    }

    /**
     * Treats params as key/value pairs. An empty or odd-length list is ignored as a whole. Pairs
     * with an empty key or a null value are skipped, and existing keys are replaced. Example:
     * append(j,"a",1,"b",null) sets only "a". A non-String key throws and stops the remaining
     * pairs.
     */
    private static void append(JSONObject jsonObject,Object...params) {
        if( params == null || params.length == 0 || params.length % 2 != 0 )
			return ;

        try {
        	for (int i = 0; i < params.length; i+=2) {
        		String pKey = (String) params[i];
        		Object pValue = params[i+1];
                if(!TextUtils.isEmpty(pKey) && pValue != null) {
                    jsonObject.putOpt(pKey, pValue);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void appendFailure(JSONObject jsonObject,String msg) {
        append(jsonObject,"result",false,"message",msg);
    }

    /**
     * Reports the failure, then clears the stored stream and watch URLs so a failed request leaves
     * none from an earlier success.
     */
    private void returnFailure(JSONObject jsonObject,String msg) {
        appendFailure(jsonObject,msg);
        extendFuncCall(jsonObject.toString());
        SdkMgr.getInst().setPropStr("YOUTUBE_STREAM_URL", null);
        SdkMgr.getInst().setPropStr("YOUTUBE_WATCH_URL",null);
    }

    private void jumpYoutubeErrorPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            myCtx.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<game name> <broadcast word>(<role>)" and uses it as the API application name. The
     * game name comes from the app label, then the GAME_NAME and APP_NAME properties, then a
     * string resource, stopping at the first non-empty one. Example: "Foo", "Live", "Bob" give
     * "Foo Live(Bob)". An exception keeps whatever was already appended; an empty result falls
     * back to a fixed title.
     */
    private String getStreamTitle() {
    	StringBuilder builder = new StringBuilder();
    	try {
    		int labelRes = myCtx.getApplicationInfo().labelRes;
    		String gameName = "" + myCtx.getString(labelRes);
			if(TextUtils.isEmpty(gameName)){
				gameName = "" + SdkMgr.getInst().getPropStr("GAME_NAME");
			}
			if(TextUtils.isEmpty(gameName)){
				gameName = "" + SdkMgr.getInst().getPropStr("APP_NAME");
			}
			if(TextUtils.isEmpty(gameName)){
				int lId = myCtx.getResources().getIdentifier("uni_youtube_words_game","string", myCtx.getPackageName());
				gameName = "" + myCtx.getString(lId);
			}
			UniSdkUtils.i(TAG, "gameName=" + gameName);
			
			builder.append(gameName);
			builder.append(" ");
            {
    			int lId = myCtx.getResources().getIdentifier("uni_youtube_words_broadcast","string", myCtx.getPackageName());
                builder.append(myCtx.getString(lId));
            }
			String pRoleName = SdkMgr.getInst().getPropStr("USERINFO_NAME");
			if(!TextUtils.isEmpty(pRoleName)){
				builder.append("(");
				builder.append(pRoleName);
				builder.append(")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        return TextUtils.isEmpty(builder.toString()) ? "Game Live Broadcast" : builder.toString();
    }
}
