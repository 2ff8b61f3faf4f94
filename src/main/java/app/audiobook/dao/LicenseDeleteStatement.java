package app.audiobook.dao;

import r0.l_2;
import r0.u_2;

/**
 * Removes the one license whose id is bound to the placeholder.
 */
public final class LicenseDeleteStatement extends u_2 {
    @Override
    public final String b() {
        return "DELETE FROM licenses WHERE license_id == ?";
    }

    public LicenseDeleteStatement(final l_2 db) {
        super(db);
    }
}
