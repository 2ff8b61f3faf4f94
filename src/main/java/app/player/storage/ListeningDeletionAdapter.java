package app.player.storage;

import app.player.model.Item;
import r0.l_2;

public final class ListeningDeletionAdapter extends r0.d_2 {
    public ListeningDeletionAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // Rows are identified by start_listening alone.
        return "DELETE FROM `listenings` WHERE `start_listening` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        statement.E(((Item) value).startListening, 1);
    }
}
