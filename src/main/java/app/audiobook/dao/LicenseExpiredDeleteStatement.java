package app.audiobook.dao;

import r0.l_2;
import r0.u_2;

/**
 * Deletes rows with expire_date <= cutoff, except Sample rows with expire_date <= 0.
 */
public final class LicenseExpiredDeleteStatement extends u_2 {
    @Override
    public final String b() {
        return "DELETE FROM licenses WHERE expire_date <= ? AND (licence_type != 'Sample' OR expire_date > 0) ";
    }

    public LicenseExpiredDeleteStatement(final l_2 db) {
        super(db);
    }
}
