package tech.torletia.tp;

/**
 * Base of this app's screens.
 */
public class BaseActivity extends com.draveto.module.smartapp.base.BaseActivity {
}
