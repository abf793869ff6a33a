/*
 * Declares an empty activity that relies entirely on Activity's inherited behaviour.
 */
package com.af.screenmanager;

import android.app.Activity;

public class SplashScreen extends Activity {

}
