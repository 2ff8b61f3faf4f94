package app.audiobook.dao;

import r0.l_2;
import r0.u_2;

/**
 * Binds algorithm, then salt, then license_id, in placeholder order.
 */
public final class LicenseSaltUpdateStatement extends u_2 {
    @Override
    public final String b() {
        return "UPDATE licenses SET algorithm = ?, salt = ? WHERE license_id == ?";
    }

    public LicenseSaltUpdateStatement(final l_2 db) {
        super(db);
    }
}
