package ch.evvetec.app;

import com.getcapacitor.BridgeActivity;

/**
 * Main activity of the app; all behaviour comes from Capacitor's BridgeActivity.
 */
public class MainActivity extends BridgeActivity {
}
