package com.unity3d.player;

import org.junit.Test;

/**
 * The start example (not part of the test run): it launches the app under Robolectric and plays
 * the part of the game's Unity scripts, which call this project's Java API. Its log shows each
 * result.
 */
public class UnityScriptsExample extends LaunchedApp {

    @Test
    public void play() {
        launch();
        advance(5000);
    }
}
