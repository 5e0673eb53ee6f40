package com.quarafen.C4IOconclave.Login;

/**
 * Login screen started in place of LoginActivity when R.string.app_type is "Tata". Nothing in the
 * app tells the two apart, so it is the same screen under the name those builds start.
 */
public class LoginActivityTata extends LoginActivity {
}
