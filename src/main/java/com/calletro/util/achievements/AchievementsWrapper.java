package com.calletro.util.achievements;

import java.util.List;

/**
 * The achievements definition: the list of achievements and the settings of the centre.
 */
public class AchievementsWrapper {

    protected List<Achievement> achievements;
    protected AchievementsSettings achievements_settings;

    public List<Achievement> getAchievements() {
        return achievements;
    }

    public AchievementsSettings getAchievementsSettings() {
        return achievements_settings;
    }
}
