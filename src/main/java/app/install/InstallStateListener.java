package app.install;

import com.google.android.play.core.install.InstallState;

/**
 * Fixes the inherited interface's type parameter to InstallState.
 */
public interface InstallStateListener extends Y4.a_2<InstallState> {}
