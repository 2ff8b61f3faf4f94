package app.audiobook.dao;

import r0.l_2;
import r0.u_2;

/**
 * There is no WHERE clause, so every license row is removed.
 */
public final class LicenseDeleteAllStatement extends u_2 {
    @Override
    public final String b() {
        return "DELETE FROM licenses";
    }

    public LicenseDeleteAllStatement(final l_2 db) {
        super(db);
    }
}
