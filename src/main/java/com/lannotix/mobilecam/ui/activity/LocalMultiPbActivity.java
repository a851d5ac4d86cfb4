package com.lannotix.mobilecam.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The phone's album of the camera's photos and videos.
 */
public class LocalMultiPbActivity extends AppCompatActivity {
}
