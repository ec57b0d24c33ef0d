package com.calletro.util.ui;

import com.calletro.activities.Player;

/**
 * The player is transient, so it is left out when the handler is serialized.
 */
public abstract class PlayerMenuHandler extends MenuHandler {
    // Reference to the player this menu works with
    protected transient Player player;

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
