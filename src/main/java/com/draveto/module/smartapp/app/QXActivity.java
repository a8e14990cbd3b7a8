package com.draveto.module.smartapp.app;

import tech.torletia.tp.BaseActivity;

/**
 * Base of the board's screens.
 */
public class QXActivity extends BaseActivity {
}
