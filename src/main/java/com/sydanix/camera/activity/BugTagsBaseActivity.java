package com.sydanix.camera.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own-toolbar screens. The Bugtags bug-report hooks it is named for are not in
 * this build: that SDK is not served.
 */
public abstract class BugTagsBaseActivity extends AppCompatActivity {
}
