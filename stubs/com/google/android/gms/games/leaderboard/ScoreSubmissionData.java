// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games.leaderboard;

/** The one result stands for every time span. */
public class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;
    private final Result result;

    public ScoreSubmissionData(String leaderboardId, String playerId, Result result) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.result = result;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Result getScoreResult(int timeSpan) {
        return result;
    }

    public static final class Result {
        /** The player's best score after the submission. */
        public final long rawScore;
        public final String formattedScore;
        /** Whether the submitted score became the player's best. */
        public final boolean newBest;

        public Result(long rawScore, String formattedScore, boolean newBest) {
            this.rawScore = rawScore;
            this.formattedScore = formattedScore;
            this.newBest = newBest;
        }
    }
}
