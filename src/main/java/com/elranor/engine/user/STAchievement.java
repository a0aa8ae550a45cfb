package com.elranor.engine.user;

/**
 * Achievements
 *
 */
public class STAchievement {
}
