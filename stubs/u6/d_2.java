// Stand-in for a Play Games score submission (obfuscated u6.d_2): leaderboard id and score.
package u6;

public final class d_2 {
    public final String leaderboardId;
    public final long score;

    public d_2(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }
}
