// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final String displayScore;
    private final Player scoreHolder;

    /**
     * The constructor is public here, whereas the library's LeaderboardScore is an interface that
     * apps only receive and never build.
     */
    public LeaderboardScore(long rank, long rawScore, String displayScore, Player scoreHolder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.displayScore = displayScore;
        this.scoreHolder = scoreHolder;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }
}
