// Stand-in for the game centre SDK (outside code that cannot be had): only the members the app calls.
package com.nearme.game.sdk;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void jumpLeisureSubject() {
        throw new UnsupportedOperationException("section 4");
    }
}
