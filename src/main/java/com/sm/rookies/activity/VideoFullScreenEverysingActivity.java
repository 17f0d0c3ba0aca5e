package com.sm.rookies.activity;

/**
 * Full-screen player for a rookie's prologue video (RookiesDetailProfileFragment.startMovie): the
 * same screen as VideoFullScreenActivity, playing the extra "url".
 */
public class VideoFullScreenEverysingActivity extends VideoFullScreenActivity {
}
