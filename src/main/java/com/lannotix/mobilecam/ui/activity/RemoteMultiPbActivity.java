package com.lannotix.mobilecam.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The camera's album: the photos and videos on the camera's card. A bare registered activity for
 * now, which the preview's album button and home's album tab on a camera's Wi-Fi open; issue 9
 * fills it in.
 */
public class RemoteMultiPbActivity extends AppCompatActivity {
}
