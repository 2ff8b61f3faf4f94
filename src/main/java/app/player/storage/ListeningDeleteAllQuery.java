package app.player.storage;

import r0.l_2;
import r0.u_2;

public final class ListeningDeleteAllQuery extends u_2 {
    public ListeningDeleteAllQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // There is no WHERE clause, so every listening row is removed.
        return "DELETE FROM listenings";
    }
}
