package app.insets;

/**
 * Base of the system-bar controllers in app.systemui, in the shape of androidx's
 * WindowInsetsControllerCompat.Impl (package-private in the library): every operation does
 * nothing until a controller for the running API level overrides it.
 */
public class SystemUiHelper {
    public void hideSystemBars() {
    }

    public void showSystemBars() {
    }

    public void useStickyImmersive() {
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public void setLightStatusBar(boolean light) {
    }

    public void setLightNavigationBar(boolean light) {
    }
}
