// Stand-in for Google Play Games, which no registry serves; kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Scores are kept per leaderboard, one best per player; time span and collection are ignored. */
public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        // Returns a fixed action in a stub namespace, unlike Play Games, whose intent opens its
        // own leaderboards screen.
        return Tasks.forResult(new Intent("com.google.android.gms.games.stub.SHOW_ALL_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        Intent intent = new Intent("com.google.android.gms.games.stub.SHOW_LEADERBOARD");
        intent.putExtra("leaderboardId", id);
        return Tasks.forResult(intent);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            Map<String, PlayGames.Score> board = PlayGames.scores.get(id);
            if (board == null) {
                board = new LinkedHashMap<>();
                PlayGames.scores.put(id, board);
            }
            Player player = PlayGames.player;
            PlayGames.Score old = board.get(player.getPlayerId());
            // Only a strictly higher score replaces the stored one: submitting 100 and then 100
            // again keeps the first entry and reports newBest false.
            boolean newBest = old == null || score > old.score;
            if (newBest) {
                board.put(player.getPlayerId(), new PlayGames.Score(player, score));
            }
            long best = newBest ? score : old.score;
            return Tasks.forResult(new ScoreSubmissionData(id, player.getPlayerId(),
                    new ScoreSubmissionData.Result(best, Long.toString(best), newBest)));
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
            String id, int timeSpan, int collection) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            List<LeaderboardScore> ranked = ranked(id);
            int index = indexOfPlayer(ranked);
            return Tasks.forResult(new AnnotatedData<>(index < 0 ? null : ranked.get(index)));
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String id, int timeSpan, int collection, int maxResults, boolean forceReload) {
        // forceReload is ignored here because the stub keeps no cache, while Play Games uses it to
        // skip its cached data.
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            List<LeaderboardScore> ranked = ranked(id);
            int index = indexOfPlayer(ranked);
            int start = 0;
            if (index >= 0) {
                // Centres the window on the player's rank; for example, index 5 with maxResults 4
                // in a list of 10 starts at 3.
                start = Math.max(0, Math.min(index - maxResults / 2, ranked.size() - maxResults));
            }
            return Tasks.forResult(new AnnotatedData<>(window(ranked, start, maxResults)));
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(
            String id, int timeSpan, int collection, int maxResults, boolean forceReload) {
        synchronized (PlayGames.class) {
            if (!PlayGames.signedIn) {
                return PlayGames.notSignedIn();
            }
            return Tasks.forResult(new AnnotatedData<>(window(ranked(id), 0, maxResults)));
        }
    }

    private static List<LeaderboardScore> ranked(String id) {
        List<PlayGames.Score> entries = new ArrayList<>();
        Map<String, PlayGames.Score> board = PlayGames.scores.get(id);
        if (board != null) {
            entries.addAll(board.values());
        }
        // Equal scores keep their insertion order, because the sort is stable, and they still get
        // distinct ranks.
        Collections.sort(entries, (a, b) -> Long.compare(b.score, a.score));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            PlayGames.Score s = entries.get(i);
            ranked.add(new LeaderboardScore(i + 1, s.score, Long.toString(s.score), s.player));
        }
        return ranked;
    }

    private static int indexOfPlayer(List<LeaderboardScore> ranked) {
        String playerId = PlayGames.player.getPlayerId();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder().getPlayerId().equals(playerId)) {
                return i;
            }
        }
        return -1;
    }

    private static LeaderboardScores window(List<LeaderboardScore> ranked, int start, int maxResults) {
        int end = Math.min(ranked.size(), start + Math.max(0, maxResults));
        List<LeaderboardScore> part = new ArrayList<>(ranked.subList(Math.min(start, end), end));
        return new LeaderboardScores(new LeaderboardScoreBuffer(part));
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }
}
