package app.systemui;

/**
 * What SystemUiController needs besides the window: the soft keyboard (ime) that it shows and
 * hides together with the system bars.
 */
public final class SystemUiCallbacks {
    public final Ime ime;

    public SystemUiCallbacks(Ime ime) {
        this.ime = ime;
    }

    public interface Ime {
        void show();

        void hide();
    }
}
