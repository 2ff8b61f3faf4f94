package app.audiobook.dao;

import r0.l_2;
import r0.u_2;

/**
 * Parameter 1 is the new status, parameter 2 the license id.
 */
public final class LicenseStatusUpdateStatement extends u_2 {
    @Override
    public final String b() {
        return "UPDATE licenses SET content_status = ? WHERE license_id == ?";
    }

    public LicenseStatusUpdateStatement(final l_2 db) {
        super(db);
    }
}
