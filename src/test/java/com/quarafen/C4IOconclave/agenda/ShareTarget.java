package com.quarafen.C4IOconclave.agenda;

import android.app.Activity;

/** The phone's app a user shares with: it only receives the share. */
public class ShareTarget extends Activity {
}
