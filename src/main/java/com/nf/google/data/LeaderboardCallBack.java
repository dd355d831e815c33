/*
 * Turns Play Games leaderboard results into JSON and passes each one through
 * NFGPGames.sendCallBack to the GamesCallback. Every message starts from result(), which stamps
 * the caller's callback name and status 1 or 2. Score data is added only when the data object is
 * non-null and, for loaded scores, only when its contained value is non-null too. A failure
 * therefore still sends a message holding just those two fields.
 */
package com.nf.google.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.nf.google.NFGPGames;

/**
 * Sends each leaderboard result to the GamesCallback as JSON: the callback name, the status (1
 * done, 2 failed) and the score data.
 */
public class LeaderboardCallBack {

    public static void SubmitScoreImmediateCallBack(boolean success, ScoreSubmissionData data, String callBack) {
        JSONObject json = result(success, callBack);
        if (data != null) {
            // Only the all-time variant is read, so daily and weekly results are not sent.
            ScoreSubmissionData.Result result = data.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
            json.put("leaderboardId", data.getLeaderboardId());
            json.put("playerId", data.getPlayerId());
            // rawScore is the submitted long score; newBest tells whether it beat the all-time
            // best.
            json.put("score", result.rawScore);
            json.put("newBest", result.newBest);
        }
        NFGPGames.getInstance().sendCallBack(json.toJSONString());
    }

    public static void loadCurrentPlayerScoreSuccessHandler(boolean success, AnnotatedData<LeaderboardScore> data, String callBack) {
        JSONObject json = result(success, callBack);
        if (data != null && data.get() != null) {
            json.put("score", score(data.get()));
        }
        NFGPGames.getInstance().sendCallBack(json.toJSONString());
    }

    public static void loadPlayerCenteredScoresCallBack(boolean success, AnnotatedData<LeaderboardsClient.LeaderboardScores> data, String callBack) {
        JSONObject json = result(success, callBack);
        if (data != null && data.get() != null) {
            JSONArray scores = new JSONArray();
            LeaderboardScoreBuffer buffer = data.get().getScores();
            // Each buffer entry becomes one object in "scores", in buffer order; an empty buffer
            // gives an empty array.
            for (int i = 0; i < buffer.getCount(); i++) {
                scores.add(score(buffer.get(i)));
            }
            json.put("scores", scores);
        }
        NFGPGames.getInstance().sendCallBack(json.toJSONString());
    }

    private static JSONObject result(boolean success, String callBack) {
        JSONObject json = new JSONObject();
        json.put("callBackName", callBack);
        // Example: success=true with callBack "onTop" gives callBackName "onTop" and status 1;
        // with success=false, status is 2.
        json.put("status", success ? 1 : 2);
        return json;
    }

    private static JSONObject score(LeaderboardScore score) {
        JSONObject json = new JSONObject();
        json.put("rank", score.getRank());
        // score is the raw long value, while displayScore is the formatted text Play Games shows.
        json.put("score", score.getRawScore());
        json.put("displayScore", score.getDisplayScore());
        json.put("playerId", score.getScoreHolder().getPlayerId());
        json.put("displayName", score.getScoreHolderDisplayName());
        return json;
    }
}
