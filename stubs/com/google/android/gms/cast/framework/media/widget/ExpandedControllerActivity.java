// Stand-in for the Cast framework's ExpandedControllerActivity (play-services-cast-framework, not served).
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The full-screen controls of a cast session: a plain AppCompat screen whose options menu the
 * subclass fills. No cast device is ever found here unless a test adds one.
 */
public class ExpandedControllerActivity extends AppCompatActivity {
}
