package com.quarafen.C4IOconclave.generic;

import android.app.Fragment;

/**
 * Base of the app's screens that BCCMEventActivity shows in its fragment layout.
 */
public class BaseFragment extends Fragment {
}
