/*
 * Reads and writes the app's settings as typed values in one private SharedPreferences file, with
 * one key per setting. Each getter supplies its own default for a key that was never written. On a
 * fresh install that gives language -1, melody 0, whistle sensitivity 0, whistle length 3, melody
 * length 5, melody on and every other switch off. Setters use apply, which updates the in-memory
 * values at once and writes them to disk in the background.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences. Every instance reads and writes the same
 * preferences file, so values set through one are seen through all.
 */
public class SharedPrefUtils {
    /**
     * Renaming this file name or any key below leaves the values already stored unreachable, and
     * the getters fall back to their defaults.
     */
    private static final String PREFS_NAME = "whistle_phone_finder";
    private static final String LANGUAGE = "language";
    private static final String SELECTED_MELODY = "selected_melody";
    private static final String PREMIUM = "premium";
    private static final String SOUND_UNLOCKED = "sound_unlocked";
    private static final String VIBRATION_ENABLE = "vibration_enable";
    private static final String FLASH_ENABLE = "flash_enable";
    private static final String MELODY_ENABLE = "melody_enable";
    private static final String POWER_SAVING_ENABLE = "power_saving_enable";
    private static final String WHISTLE_SENSITIVITY = "whistle_sensitivity";
    private static final String WHISTLE_LENGTH = "whistle_length";
    private static final String MELODY_LENGTH = "melody_length";

    private final SharedPreferences prefs;

    public SharedPrefUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefUtils getInstance(Context context) {
        // Builds a new instance on each call instead of caching one. Because every instance opens
        // the same file, each call gives an equivalent object.
        return new SharedPrefUtils(context);
    }

    /** Index into the language_code array; -1 while none has been chosen. */
    public int getLanguage() {
        // The stored value is returned as it is, with no check that it lies within the array.
        return prefs.getInt(LANGUAGE, -1);
    }

    public void setLanguage(int language) {
        // Because of apply, a getter called right after this already returns the new value, but
        // the disk write finishes later and can be lost if the process dies first.
        prefs.edit().putInt(LANGUAGE, language).apply();
    }

    /** Index into MelodySelectActivity.melodiesList. */
    public int getSelectedMelody() {
        // The default of 0 selects the list's first melody.
        return prefs.getInt(SELECTED_MELODY, 0);
    }

    public void setSelectedMelody(int selectedMelody) {
        prefs.edit().putInt(SELECTED_MELODY, selectedMelody).apply();
    }

    public boolean getPremium() {
        return prefs.getBoolean(PREMIUM, false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean(PREMIUM, premium).apply();
    }

    public boolean getSoundUnlocked() {
        return prefs.getBoolean(SOUND_UNLOCKED, false);
    }

    public void setSoundUnlocked(boolean soundUnlocked) {
        prefs.edit().putBoolean(SOUND_UNLOCKED, soundUnlocked).apply();
    }

    public boolean getVibrationEnable() {
        return prefs.getBoolean(VIBRATION_ENABLE, false);
    }

    public void setVibrationEnable(boolean vibrationEnable) {
        prefs.edit().putBoolean(VIBRATION_ENABLE, vibrationEnable).apply();
    }

    /** Off at first, since turning it on asks for the camera. */
    public boolean getFlashEnable() {
        return prefs.getBoolean(FLASH_ENABLE, false);
    }

    public void setFlashEnable(boolean flashEnable) {
        prefs.edit().putBoolean(FLASH_ENABLE, flashEnable).apply();
    }

    /** On at first: nothing in the app turns it on. */
    public boolean getMelodyEnable() {
        return prefs.getBoolean(MELODY_ENABLE, true);
    }

    public void setMelodyEnable(boolean melodyEnable) {
        prefs.edit().putBoolean(MELODY_ENABLE, melodyEnable).apply();
    }

    public boolean getPowerSavingEnable() {
        return prefs.getBoolean(POWER_SAVING_ENABLE, false);
    }

    public void setPowerSavingEnable(boolean powerSavingEnable) {
        prefs.edit().putBoolean(POWER_SAVING_ENABLE, powerSavingEnable).apply();
    }

    public int getWhistleSensitivity() {
        // No range is enforced, so any int given to the setter is read back unchanged.
        return prefs.getInt(WHISTLE_SENSITIVITY, 0);
    }

    public void setWhistleSensitivity(int whistleSensitivity) {
        prefs.edit().putInt(WHISTLE_SENSITIVITY, whistleSensitivity).apply();
    }

    public int getWhistleLength() {
        return prefs.getInt(WHISTLE_LENGTH, 3);
    }

    public void setWhistleLength(int whistleLength) {
        prefs.edit().putInt(WHISTLE_LENGTH, whistleLength).apply();
    }

    /** Seconds the melody plays after a whistle. */
    public int getMelodyLength() {
        return prefs.getInt(MELODY_LENGTH, 5);
    }

    public void setMelodyLength(int melodyLength) {
        prefs.edit().putInt(MELODY_LENGTH, melodyLength).apply();
    }
}
