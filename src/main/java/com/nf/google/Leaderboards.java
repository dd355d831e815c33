/*
 * Wraps the Play Games leaderboards client for one activity. It opens leaderboard screens, submits
 * scores, and loads current-player, player-centered and top scores. Time span and collection
 * arrive as strings and are mapped to LeaderboardVariant constants before each load request. Every
 * request reports its outcome to LeaderboardCallBack with a success flag and the caller's Callback
 * string, and several also push analytics events through NFNotification. A separate map caches
 * each player's icon URI by player id.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nf.google.data.LeaderboardCallBack;
import com.nf.google.data.PlayerUriData;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import java.util.HashMap;

import core.FirebaseManager2;
import tools.Logger;

public class Leaderboards {

    private final Activity mActivity;
    /**
     * Player id to icon data. Entries may hold a null value, which addPlayerUri repairs.
     */
    HashMap<String, PlayerUriData> mPlayerUriDatas;

    /**
     * Created lazily by getLeaderboardsClient and reused for every later call.
     */
    LeaderboardsClient mLeaderboardsClient;
    protected Leaderboards(Activity activity) {
        mActivity = activity;
        mPlayerUriDatas = new HashMap<>();
    }

    /**
     * 添加玩家头像
     * @param PlayerId  玩家id
     * @param IconImageUri 头像uri
     */
    public void addPlayerUri(String PlayerId, Uri IconImageUri){
        // There are three cases. An unknown id gets a new entry. A known id mapped to null gets a
        // new PlayerUriData put in its place. A known id with data reuses that data. In every case
        // the URI is then overwritten, so the last call for an id wins.
        PlayerUriData playerUriData;
        if(mPlayerUriDatas.containsKey(PlayerId)){
            playerUriData = mPlayerUriDatas.get(PlayerId);
            if(playerUriData == null){
                playerUriData = new PlayerUriData();
                // Map.replace only exists from API 24 (N). Older devices get the same effect by
                // removing the key and putting it again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPlayerUriDatas.replace(PlayerId,playerUriData);
                }else {
                    mPlayerUriDatas.remove(PlayerId);
                    mPlayerUriDatas.put(PlayerId,playerUriData);
                }
            }
        }else {
            playerUriData = new PlayerUriData();
            mPlayerUriDatas.put(PlayerId,playerUriData);
        }

        playerUriData.scoreHolderIconImageUri = IconImageUri;
    }

    /**
     * Get PlayerIcon Uri
     * @param PlayerId  玩家id
     * @return icon uri
     */
    public Uri getPayerIconUri(String PlayerId){
        // Returns null for an unknown id, for an id mapped to null, and when the stored URI itself
        // is null. Callers cannot tell these cases apart.
        if(mPlayerUriDatas.containsKey(PlayerId)){
            PlayerUriData playerUriData = mPlayerUriDatas.get(PlayerId);
            if(playerUriData == null){
                return null;
            }
            return playerUriData.scoreHolderIconImageUri;
        }
        return null;
    }



    private LeaderboardsClient getLeaderboardsClient(){
        if(mLeaderboardsClient == null){
            mLeaderboardsClient = PlayGames.getLeaderboardsClient(mActivity);
        }
        return mLeaderboardsClient;
    }

    /**
     * On success, starts the all-leaderboards screen with request code 9005 and marks the app as
     * being in another activity. An exception while starting is reported to "Firebase_Data_Log"
     * instead of being thrown. A failed intent task is only logged.
     */
    protected void showAllLeaderboards(){
        getLeaderboardsClient()
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(intent->{
                    try {
                        mActivity.startActivityForResult(intent,9005);
                        FirebaseManager2.getAppState().setInOtherActivity(true);
                    }catch (Exception e){
                        NFNotification.PushData("Firebase_Data_Log","LogException",e);
                    }
                })
                .addOnFailureListener(e->Logger.error("nf_google_play_games_lib","showAllLeaderboards error"+e));
    }

    /**
     * 展示排行榜
     * @param LeaderboardId 排行榜id
     */
    protected void showLeaderboards(String LeaderboardId){
        // Returns without any callback when NFGPGames reports no login or no activity is held.
        // Otherwise it launches like showLeaderboard, but without the try/catch and analytics
        // events.
        if(!NFGPGames.getInstance().isLoggedIn()){
            return;
        }
        if(mActivity == null){
            return;
        }

        getLeaderboardsClient().getLeaderboardIntent(LeaderboardId)
                .addOnSuccessListener(intent -> {
                    mActivity.startActivityForResult( intent, 9004);
                    FirebaseManager2.getAppState().setInOtherActivity(true);
                });
    }


    /**
     * 打开排行榜
     * @param LeaderboardId 排行榜id
     */
    protected void showLeaderboard(String LeaderboardId){

        // There is no login check here. Success starts the screen with request code 9004, sets the
        // other-activity flag and logs "board_success". A failed intent task logs the error and
        // sends "board_fail".
        getLeaderboardsClient().getLeaderboardIntent(LeaderboardId)
                .addOnSuccessListener(intent -> {
                    try {
                        mActivity.startActivityForResult( intent, 9004);
                        FirebaseManager2.getAppState().setInOtherActivity(true);
                        NFNotification.PushData("Firebase_onEvent","LogEvent_NFBundle","nf_google_games_lib", NFBundle.obtainPersistent("nf_name","board_success"));
                    }catch (Exception e){
                        NFNotification.PushData("Firebase_Data_Log","LogException",e);
                    }

                })
                .addOnFailureListener(e -> {
                    Logger.error("nf_google_play_games_lib","showLeaderboard error"+e);
                    NFNotification.PushData("Firebase_onEvent","LogEvent_NFBundle","nf_google_games_lib", NFBundle.obtainPersistent("nf_name","board_fail"));

                });
    }



    /**
     * 提交分数
     * @param LeaderboardId 排行榜id
     * @param scoreInt 分数
     * @param Callback 回调
     */
    protected void submitScore(String LeaderboardId, long scoreInt, String Callback) {

        // The result goes to LeaderboardCallBack under the given Callback string. Success passes
        // true with the ScoreSubmissionData, and failure passes false with null. Each outcome also
        // sends a matching "submit_success" or "submit_fail" event.
        Logger.debug("nf_google_play_games_lib","Submitting leaderboard, id: " + LeaderboardId + "; score: " + scoreInt);

        getLeaderboardsClient()
                .submitScoreImmediate(LeaderboardId, scoreInt)
                .addOnSuccessListener(scoreSubmissionData -> {
                    LeaderboardCallBack.SubmitScoreImmediateCallBack(true,scoreSubmissionData,Callback);
                    NFNotification.PushData("Firebase_onEvent","LogEvent_NFBundle","nf_google_games_lib",NFBundle.obtainPersistent("nf_name","submit_success"));
                } )
                .addOnFailureListener(e -> {
                    Logger.error("nf_google_play_games_lib","Could not submit leaderboard="+e);
                    LeaderboardCallBack.SubmitScoreImmediateCallBack(false,null,Callback);
                    NFNotification.PushData("Firebase_onEvent","LogEvent_NFBundle","nf_google_games_lib",NFBundle.obtainPersistent("nf_name","submit_fail"));
                });

    }

    /**
     * 获取分数数据
     * @param LeaderboardId 排行榜id
     * @param timeSpanValue 时间段
     * @param collectionValue 集合
     * @param Callback 回调
     */
    protected  void loadCurrentPlayerScore(String LeaderboardId, String timeSpanValue, String collectionValue , String Callback){
        // Both strings are converted before the client call. An unrecognised value throws a
        // RuntimeException to the caller, and no request or callback happens. A failed request
        // calls the handler with false and null.
        getLeaderboardsClient().loadCurrentPlayerLeaderboardScore(LeaderboardId,convertTimeSpan(timeSpanValue),convertCollection(collectionValue)).addOnSuccessListener(loadCurrentPlayerScoreSuccessHandler(Callback)).addOnFailureListener(e -> {
            Logger.error("nf_google_play_games_lib","Could not fetch leaderboard player centered (retrieve failure)"+e);
            loadCurrentPlayerScoreFailHandler( Callback);
        });
    }

    /**
     * 获取玩家周围分数
     * @param LeaderboardId 排行榜id
     * @param timeSpanValue 时间段
     * @param collectionValue 集合
     * @param maxResults 最大结果数
     * @param forceReload 是否强制更新
     */
    protected void loadPlayerCenteredScores(String LeaderboardId, String timeSpanValue, String collectionValue, int maxResults, boolean forceReload, String Callback){
        // maxResults and forceReload are passed to the client unchanged. Success and failure both
        // go through the player-centered callback.
        getLeaderboardsClient().loadPlayerCenteredScores(LeaderboardId, convertTimeSpan(timeSpanValue), convertCollection(collectionValue),maxResults, forceReload)
                .addOnSuccessListener(loadPlayerCenteredScoresSuccessHandler( Callback))
                .addOnFailureListener(e -> {
                    Logger.error("nf_google_play_games_lib","Could not fetch leaderboard player centered (retrieve failure)"+e);
                    loadPlayerCenteredScoresFailHandler( Callback);
                });
    }

    /**
     * 获取头部排行榜
     * @param LeaderboardId 排行榜id
     * @param timeSpanValue 时间段
     * @param collectionValue 集合
     * @param maxResults 最大结果数
     * @param forceReload 是否强制更新
     */
    protected void loadTopScores(String LeaderboardId, String timeSpanValue, String collectionValue, int maxResults, boolean forceReload, String Callback)
    {
        // Top scores are delivered through the same player-centered callback as
        // loadPlayerCenteredScores, with true plus data, or false plus null.
        getLeaderboardsClient()
                .loadTopScores(LeaderboardId, convertTimeSpan(timeSpanValue), convertCollection(collectionValue),maxResults, forceReload)
                .addOnSuccessListener(loadTopScoresSuccessHandler(Callback))
                .addOnFailureListener(e -> {
                    Logger.error("nf_google_play_games_lib","Could not fetch leaderboard top scores (retrieve failure)"+e);
                    loadTopScoresFailHandler( Callback);
                });
    }

    @SuppressLint("VisibleForTests")
    private int convertTimeSpan( String timeSpan){
        // Only these exact strings match. For example, "TimeSpan.TIME_SPAN_WEEKLY" maps to
        // LeaderboardVariant.TIME_SPAN_WEEKLY, while "TIME_SPAN_WEEKLY" or a different case
        // throws. A null argument makes the string switch throw NullPointerException.
        switch (timeSpan) {
            case "TimeSpan.TIME_SPAN_DAILY":
                return LeaderboardVariant.TIME_SPAN_DAILY;
            case "TimeSpan.TIME_SPAN_WEEKLY":
                return LeaderboardVariant.TIME_SPAN_WEEKLY;
            case "TimeSpan.TIME_SPAN_ALL_TIME":
                return LeaderboardVariant.TIME_SPAN_ALL_TIME;
            default:
                throw new RuntimeException("Unknown time span...");
        }
    }

    @SuppressLint("VisibleForTests")
    private int convertCollection( String collection) {
        // Comparing from the string literal side means a null collection reaches the
        // RuntimeException below rather than a NullPointerException.
        if ("CollectionType.COLLECTION_PUBLIC".equals(collection)) {
            return LeaderboardVariant.COLLECTION_PUBLIC;
        }
        if (!"CollectionType.COLLECTION_FRIENDS".equals(collection)) {
            throw new RuntimeException("Unknown time span...");
        }
        return LeaderboardVariant.COLLECTION_FRIENDS;
    }

    @SuppressLint("VisibleForTests")
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> loadCurrentPlayerScoreSuccessHandler(String Callback) {
        // Each factory captures the caller's Callback string, so concurrent requests report to
        // their own callbacks.
        return  annotatedData -> {
            LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(true,annotatedData,Callback);
        };
    }

    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadPlayerCenteredScoresSuccessHandler( String Callback) {
        return  annotatedData -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true,annotatedData,Callback);
        };
    }

    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadTopScoresSuccessHandler(String Callback)
    {
        return  annotatedData -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true,annotatedData,Callback);
        };
    }

    /**
     * On failure there is no score data, so null is passed with the false flag.
     */
    private void loadCurrentPlayerScoreFailHandler(String Callback){
        LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(false,null,Callback);
    }

    private void loadPlayerCenteredScoresFailHandler( String Callback) {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false,null,Callback);
    }

    private void loadTopScoresFailHandler( String Callback)
    {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false,null,Callback);
    }

}
