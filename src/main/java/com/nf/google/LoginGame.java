/*
 * Handles Google Play Games sign-in for one activity. The constructor initialises the SDK, gets
 * the sign-in client, reads the auto-login flag, and checks on the UI thread whether the user is
 * already authenticated. An authenticated user goes through handleSuccess. Otherwise signIn runs
 * when auto-login is on. handleSuccess loads the current player, sends a status 1 login packet to
 * the NFGPGames login listener, stores the icon URI, and reports either a login or a player
 * change. A failed sign-in sends a status 2 packet. onResume re-checks the player id and signs in
 * again if it changed.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import login.LoginDataPacket;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import settings.SettingKeys;
import tools.FeatureFlags;
import tools.Logger;

public class LoginGame {

    private final Activity  mActivity;
    private final GamesSignInClient mGamesSignInClient;
    private PlayersClient mPlayersClient;

    public boolean isAutoLogin;//是否自动登录
    public boolean isLogin;//是否登录
    /**
     * Set when a sign-in starts and cleared when its task completes or throws. A second signIn
     * call in between is ignored.
     */
    private boolean mIsLogining; //是否正在登录中
    /**
     * The last signed-in player id. handleSuccess and onResume compare against it to detect an
     * account change.
     */
    private String mPlayerId;

    Timer myTimer;

    int mRetryAttempt = 0;//重试次数

    protected LoginGame(Activity activity){
        mActivity = activity;
        PlayGamesSdk.initialize(mActivity);
        mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
        isAutoLogin = FeatureFlags.getBoolean(SettingKeys.isAutoLogin);
        mRetryAttempt = 0;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed authentication query counts the same as not being authenticated.
                mGamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                    boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated());
                    if (isAuthenticated) {
                        isLogin = true;
                        handleSuccess();
                    } else {
                        isLogin = false;
                        // Without the auto-login flag, nothing further happens here until
                        // something calls signIn.
                        if(isAutoLogin){
                            if(mRetryAttempt == 0){
                                Logger.info("nf_google_play_games_lib","直接登陆");
                                signIn();
                            }else {
                                long time = TimeUnit.SECONDS.toMillis((long) Math.pow(2,Math.min(6,mRetryAttempt)));
                                Logger.logValue("nf_google_play_games_lib", "登陆间隔时间",Logger.valueOf(time));
                                // The timer thread starts only when a retry is scheduled.
                                if (myTimer == null) {
                                    myTimer = new Timer(true);
                                }
                                myTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        signIn();
                                    }
                                }, time);
                                mRetryAttempt++;
                            }
                        }

                    }
                });
            }
        });



    }

    /**
     * 获得登录的PlayerId
     * @return PlayerId
     */
    public String GetPlayerId(){
        return mPlayerId;
    }

    /**
     * Forwards the serialised login packet to the login listener held by NFGPGames.
     */
    protected void LoginData(String value) {
        NFGPGames.getInstance().getLoginListener().onLoginData(value);
    }

    public boolean isSignedIn() {
        return isLogin;
    }

    @SuppressLint("VisibleForTests")
    private void handleSuccess() {
        // The success event is sent before the player is fetched, so it is logged even if loading
        // the player fails.
        NFNotification.PushData("Firebase_onEvent","LogEvent_NFBundle","nf_google_games_lib",NFBundle.obtainPersistent("nf_name","login_success"));
        mPlayersClient = PlayGames.getPlayersClient(mActivity);
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // When the result is null, no login packet, icon or login notification is sent.
                if(task.getResult() == null){
                    return;
                }
                Logger.info("nf_google_play_games_lib","signIn Success");
                Player player = task.getResult();
                LoginDataPacket data = LoginDataPacket.obtain();
                data.status = 1;
                data.displayName = player.getDisplayName();
                data.playerId = player.getPlayerId();
                LoginData(data.toString());
                // The packet is serialised before it is recycled, so recycling does not affect the
                // data already handed to the listener.
                data.ToRecycle();
                NFGPGames.getInstance().addPlayerUri(player.getPlayerId(),player.getIconImageUri());

                // A first login stores the id and reports onPlayerLogin. A different id replaces
                // the stored one and reports onPlayerChanged. The same id reports onPlayerLogin
                // again.
                if(TextUtils.isEmpty(mPlayerId)){
                    mPlayerId = player.getPlayerId();
                    NFGPGames.getInstance().onPlayerLogin(mPlayerId,false);
                }else if(!mPlayerId.equals(player.getPlayerId())){
                        mPlayerId = player.getPlayerId();
                        NFGPGames.getInstance().onPlayerChanged(mPlayerId);
                    }else {
                        NFGPGames.getInstance().onPlayerLogin(mPlayerId,false);
                    }
            } else {
                Logger.error("nf_google_play_games_lib","get current player is error " + task.getException());
            }
        });
    }


    public void onResume() {
        // Returns until handleSuccess has created the players client and the user is marked logged
        // in.
        if(mPlayersClient==null){
            return;
        }
        if(!isLogin){
            return;
        }
        mPlayersClient.getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    String currentPlayerId = task.getResult().getPlayerId();
                    // A mismatch means the account changed while the app was away. isLogin is
                    // cleared and a new sign-in starts.
                    if (mPlayerId != null && !mPlayerId.equals(currentPlayerId)) {
                        isLogin = false;
                        signIn();
                    }
                } else {
                    Logger.error("nf_google_play_games_lib","get current player is error " + task.getException());
                }
            }
        });
    }


    public void signIn() {
        if (mIsLogining) {
            Logger.info("nf_google_play_games_lib","正在登陆中");
            return;
        }
        // The flag is set on the calling thread before posting to the UI thread, so a second call
        // that arrives in between is already blocked.
        mIsLogining = true;
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("nf_google_play_games_lib","signIn");

                    mGamesSignInClient.signIn().addOnCompleteListener( task -> {
                        // Only a successful task whose result reports authenticated counts as a
                        // login. Anything else sends a status 2 packet to the listener.
                        if ( task.isSuccessful() && task.getResult().isAuthenticated()  ) {
                            Logger.info("nf_google_play_games_lib","isAuthenticated is true");
                            isLogin = true;
                            handleSuccess();
                        } else {
                            Logger.info("nf_google_play_games_lib","isAuthenticated is false");
                            LoginDataPacket data =  new LoginDataPacket();
                            data.status = 2;
                            LoginData(data.toString());
                        }
                        // The flag is cleared on both outcomes, so a later signIn can run again.
                        mIsLogining = false;
                    } );
                }catch (Exception e){
                    // If signIn throws before a listener is attached, the flag is cleared here so
                    // later attempts are not blocked.
                    mIsLogining = false;
                    NFNotification.PushData("Firebase_Data_Log","LogException",e);
                }

            }
        } );
    }




    public boolean signInIfNotAlready() {
        // Returns true whenever the user is not signed in, even when auto-login is off and no
        // sign-in is started. Returns false when the user is already signed in.
        if (!isSignedIn()) {
            if(isAutoLogin){
                signIn();
            }
            Logger.info("nf_google_play_games_lib","signIn Not Already");
            return true;
        }else {
            Logger.info("nf_google_play_games_lib","signIn Already");
            return false;
        }
    }

    public void signOut() {
    }
}
