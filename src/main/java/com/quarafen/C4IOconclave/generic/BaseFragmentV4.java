package com.quarafen.C4IOconclave.generic;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens that sit in a support ViewPager's tabs.
 */
public class BaseFragmentV4 extends Fragment {
}
