// Stands in for the game centre's SDK: it has no game centre app to open, so it only records and logs
// each request for the leisure (more games) page.
package com.nearme.game.sdk;

import android.util.Log;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public int leisureSubjectRequests;

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void jumpLeisureSubject() {
        leisureSubjectRequests++;
        Log.i("GameCenterSDK", "leisure page asked for");
    }
}
