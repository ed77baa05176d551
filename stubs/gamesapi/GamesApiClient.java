// Stand-in for Google Play services' API client base (obfuscated gamesapi.GamesApiClient, GoogleApi):
// execute(call) runs a call and answers with a Task.
package gamesapi;

import com.google.android.gms.tasks.Task;

public abstract class GamesApiClient {
    public abstract Task execute(Object call);
}
