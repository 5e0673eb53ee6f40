package com.quarafen.C4IOconclave.Model;

/**
 * The mobile application's settings as the sync sends them.
 */
public class MobileApplication {
}
